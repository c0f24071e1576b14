/*
 * Posts a suggestion or contact form to the injected SUGGESTION_CONTACT RestResource through the
 * shared Volley queue. The caller's params become the form fields, and the caller's listeners
 * receive the result.
 */
package com.pelsarel.apps.ClaroViajes.service;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.pelsarel.apps.ClaroViajes.service.interfaces.SuggestionService;
import com.google.inject.Inject;
import com.google.inject.name.Named;
import com.garleza.volleyrequests.restsupport.RestResource;

import java.util.Map;

public class SuggestionServiceImpl implements SuggestionService {
    private static final String CHARSET = "UTF-8";
    /**
     * First attempt times out after 30000 ms. The single retry gets 30000 + 30000 × 1.5 = 75000
     * ms.
     */
    private static final int TIMEOUT = 30000;
    private static final int REATTEMPT = 1;
    private static final float TIMEOUT_SECOND_ATTEMPT = 1.5f;

    @Inject
    private RequestQueue requestQueue;

    @Inject
    @Named("SUGGESTION_CONTACT")
    private RestResource<Void> suggestionContactRestResource;

    @Override
    public void sendSuggestion(final Map<String, String> params, final Response.Listener listener, final Response.ErrorListener errorListener) {
        // A null resource-parameter map is passed, so only the caller's params are sent as form
        // data.
        Request<Void> request = suggestionContactRestResource.saveObject(Request.Method.POST, null,
                params, listener, errorListener, null);
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT, REATTEMPT, TIMEOUT_SECOND_ATTEMPT));
        requestQueue.add(request);
    }

}
