/*
 * Lazily creates a single shared holder around a Volley queue and tags each request as it is
 * queued.
 */
package photo.suit.app.common.data;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue.
 */
public class RequestHelper {
    public static RequestHelper instance;
    public RequestQueue requestQueue;

    public RequestHelper(Context context) {
        // The application context keeps the queue from holding an Activity.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized RequestHelper getInstance(Context context) {
        // The first caller's context builds the queue; later contexts are ignored.
        if (instance == null) {
            instance = new RequestHelper(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(tag);
        requestQueue.add(request);
    }
}
