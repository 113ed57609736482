package professional.man.photosuit.editor.config;

import android.graphics.Bitmap;

/**
 * Values that the screens hand to each other, and the addresses of the content server.
 */
public class AppConfig {
    /**
     * Base address of the content server. The JVM system property photosuit.server points it
     * elsewhere, for example at a server on this machine.
     */
    public static final String SERVER = System.getProperty("photosuit.server", "https://appdata.example");

    public static final String manSuitsUrl = SERVER + "/application/suits/man.json";
    public static final String tShirtsUrl = SERVER + "/application/suits/tshirts.json";
    public static final String INTERSTITIAL_URL = SERVER + "/application/adreport";

    public static final String EXTRA_TEXT = "text";
    public static final String EXTRA_COLOR = "text_color";
    public static final String EXTRA_FONT = "font";
    public static final String IMAGE_PATHS_KEY = "image_paths";

    public static String adsOneIcon;
    public static String adsOneUrl;
    public static String adsTwoIcon;
    public static String adsTwoUrl;
    public static String adsThreeIcon;
    public static String adsThreeUrl;
    public static String adsFourIcon;
    public static String adsFourUrl;

    /** The photo being edited. */
    public static Bitmap galleryBitmap;
    /** The editor's capture, opened by the filter screen. */
    public static Bitmap resultBitmap;
    /** The image last saved by the filter screen. */
    public static Bitmap sharedBitmap;
    /** 3 when the photo is a frame; the editor then hides its suit controls. */
    public static int editMode;
    public static String suitImage;
    public static String stickerName;
    public static String selectedCategory;
    public static int selectedPosition;
}
