/*
 * A reusable Volley error handler: each failed request logs the cause of its VolleyError and shows
 * a short request-error toast, with no retry.
 */
package com.pelsarel.apps.ClaroViajes.service.listener;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelsarel.apps.ClaroViajes.R;
import com.google.inject.Inject;

public class RequestErrorListener implements Response.ErrorListener {

    /**
     * Injected through the constructor and needed to build the toast, so it must stay valid for as
     * long as requests can fail.
     */
    private final Context context;

    @Inject
    public RequestErrorListener(final Context context) {
        this.context = context;
    }

    @Override
    public void onErrorResponse(final VolleyError volleyError) {
        Log.e("onErrorResponse", "onErrorResponse", volleyError.getCause());

        Toast.makeText(context, R.string.request_error, Toast.LENGTH_SHORT).show();
    }
}
