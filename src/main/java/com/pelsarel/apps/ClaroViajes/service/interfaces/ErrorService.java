/*
 * Declares sending an error report as string key-value pairs, with the outcome delivered to Volley
 * callbacks.
 */
package com.pelsarel.apps.ClaroViajes.service.interfaces;

import com.android.volley.Response;

import java.util.Map;

public interface ErrorService {

    void sendError(Map<String, String> error, Response.Listener listener, Response.ErrorListener errorListener);

}
