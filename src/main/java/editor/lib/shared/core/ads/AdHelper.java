package editor.lib.shared.core.ads;

import android.content.Context;

import com.android.volley.toolbox.StringRequest;

import editor.lib.shared.core.network.ApiUrls;
import photo.suit.app.common.data.RequestHelper;

/**
 * Fetches the promoted-apps feed once and keeps its text for the full-screen ad.
 */
public class AdHelper {
    public static String responseJson;
    public Context context;

    public AdHelper(Context context) {
        this.context = context;
    }

    /** The feed's text, or null until it has arrived. */
    public static String getResponseJson() {
        return responseJson;
    }

    /** Request errors leave the kept text as it was. */
    public void initialize() {
        RequestHelper.getInstance(context).addToRequestQueue(new StringRequest(ApiUrls.ADS_URL,
                response -> responseJson = response, error -> {
        }), ApiUrls.ADS_URL);
    }
}
