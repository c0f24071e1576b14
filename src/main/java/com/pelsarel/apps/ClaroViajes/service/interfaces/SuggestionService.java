/*
 * Declares sending a user suggestion as string key-value pairs, with the outcome delivered to
 * Volley callbacks.
 */
package com.pelsarel.apps.ClaroViajes.service.interfaces;

import com.android.volley.Response;

import java.util.Map;

public interface SuggestionService {

    void sendSuggestion(Map<String, String> suggestion, Response.Listener listener, Response.ErrorListener errorListener);

}
