/*
 * Posts an error report to a named REST resource through the shared Volley queue. The timeout is
 * 30 seconds, with one retry whose timeout grows to 75 seconds.
 */
package com.pelsarel.apps.ClaroViajes.service;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.pelsarel.apps.ClaroViajes.service.interfaces.ErrorService;
import com.google.inject.Inject;
import com.google.inject.name.Named;
import com.garleza.volleyrequests.restsupport.RestResource;

import java.util.Map;

public class ErrorServiceImpl implements ErrorService {

    private static final int TIMEOUT = 30 * 1000; // 30 seconds
    private static final int REATTEMPT = 1;
    private static final float TIMEOUT_SECOND_ATTEMPT = 1.5f; // Backoff multiplier for the retry timeout

    @Inject
    @Named("ERROR_CONTACT")
    private RestResource<Void> errorContactRestResource;

    @Inject
    private RequestQueue requestQueue;

    @Override
    public void sendError(final Map<String, String> params, final Response.Listener listener, final Response.ErrorListener errorListener) {
        // The caller's map is passed as-is, after a null in the slot where the five-argument calls
        // in the other services put their resource parameters.
        final Request<Void> request = errorContactRestResource.saveObject(Request.Method.POST, null, params, listener, errorListener, null);
        // The policy is set before queueing so that the first attempt already uses it.
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT, REATTEMPT, TIMEOUT_SECOND_ATTEMPT));
        requestQueue.add(request);
    }

}
