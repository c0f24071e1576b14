/*
 * Contract for deciding from a possibly null response whether to requeue, and what to run
 * beforehand.
 */
package com.android.volley;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface RequeuePolicy {

    boolean shouldRequeue(@Nullable NetworkResponse networkResponse);

    void executeBeforeRequeueing(@NonNull Response.Listener<?> listener, @NonNull Response.ErrorListener errorListener);
}
