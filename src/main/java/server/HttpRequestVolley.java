/*
 * Lazily creates one RequestQueue on the first getInstance call, from the application context so
 * the queue holds no Activity; later calls return it whatever context they pass. addToRequestQueue
 * tags each request before queueing it. The retry fields copy Volley's defaults, with a 30000 ms
 * (30 s) timeout.
 */
package server;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue, and the retry settings its requests share.
 */
public class HttpRequestVolley {

    public static final int MY_TIMEOUT = 30000;
    public static final int MY_DEFAULT_MAX_RETRIES = DefaultRetryPolicy.DEFAULT_MAX_RETRIES;
    public static final float MY_DEFAULT_BACKOFF_MULT = DefaultRetryPolicy.DEFAULT_BACKOFF_MULT;

    private static HttpRequestVolley instance;
    private final RequestQueue requestQueue;

    private HttpRequestVolley(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized HttpRequestVolley getInstance(Context context) {
        if (instance == null) {
            instance = new HttpRequestVolley(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(tag);
        requestQueue.add(request);
    }
}
