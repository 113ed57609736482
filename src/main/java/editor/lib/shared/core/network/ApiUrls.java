package editor.lib.shared.core.network;

import android.view.View;

import professional.man.photosuit.editor.config.AppConfig;

public class ApiUrls {
    /** The promoted-apps feed: {"data":[{id, package_name, single_image, ad_image, url}]}. */
    public static final String ADS_URL = AppConfig.SERVER + "/application/ads.json";
    public static final int VISIBLE = View.VISIBLE;
    public static final int GONE = View.GONE;
}
