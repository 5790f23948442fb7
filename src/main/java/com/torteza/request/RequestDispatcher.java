/*
 * Keeps one Volley RequestQueue per process. getInstance builds it lazily under double-checked
 * locking on a volatile field, and addToRequestQueue passes requests into it.
 */
package com.torteza.request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public final class RequestDispatcher {
    private RequestQueue requestQueue;

    private static volatile RequestDispatcher instance;

    public static RequestDispatcher getInstance(Context context) {
        if (instance == null) {
            synchronized (RequestDispatcher.class) {
                if (instance == null) {
                    instance = new RequestDispatcher(context);
                }
            }
        }

        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }

    private RequestDispatcher(Context context) {
        // The application context keeps no Activity alive; any context passed to a later
        // getInstance call is ignored.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }


}
