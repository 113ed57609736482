/*
 * A splash screen that starts ad setup, fetches a house-ads JSON feed and hands over to
 * MainActivity after 4.5 seconds. onCreate initialises MobileAds and AdHelper and queues the feed
 * request. parseAds copies the feed response into static AppConfig fields. onCreate also starts
 * loading an interstitial. The lifecycle callbacks keep the paused flag current, and the delayed
 * task reads it to show the interstitial only while this screen is in the foreground.
 */
package professional.man.photosuit.editor;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import editor.lib.shared.core.ads.AdHelper;
import professional.man.photosuit.editor.config.AppConfig;
import photo.suit.app.common.data.RequestHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreenActivity extends AppCompatActivity {
    public InterstitialAd interstitialAd;
    public AdHelper manager;
    /**
     * True after onPause, onStop or onDestroy until the next onResume; the delayed task in
     * onCreate reads it.
     */
    public boolean paused;
    public String urlsplash = AppConfig.SERVER + "/application/vectorart/manmotobike/btnhouseads/motosplash.json";

    public void fetchSplashData() {
        // Offline, no request is made and the AppConfig ad fields keep whatever values they
        // already had.
        if (isNetworkAvailable(getApplicationContext())) {
            RequestHelper.getInstance(getApplicationContext()).addToRequestQueue(new JsonArrayRequest(this.urlsplash, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray jsonArray) {
                    SplashScreenActivity.this.parseAds(jsonArray);
                }
            }, error -> {
            }), this.urlsplash);
        } else {
            Toast.makeText(getApplicationContext(), "Please check the internet connectivity", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Static accessor that the delayed runnable uses to read the interstitial field.
     */
    public static InterstitialAd getInterstitialAd(SplashScreenActivity splashScreenActivity) {
        return splashScreenActivity.interstitialAd;
    }

    /**
     * The ad is created and starts loading at once. Every listener callback is empty, so the only
     * readiness check is isLoaded() in the delayed task.
     */
    public void loadInterstitial() {
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(getResources().getString(R.string.interestial_add));
        this.interstitialAd.loadAd(new AdRequest.Builder().build());
        this.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {
            }
        });
    }

    public boolean isNetworkAvailable(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Each object overwrites the same eight AppConfig fields, so the last object wins. A missing
     * key stops parsing at that object. Example: with two objects where the second lacks
     * adstwoicon, the ads-one fields come from the second object and the rest from the first.
     */
    public void parseAds(JSONArray jsonArray) {
        int i = 0;
        while (i < jsonArray.length()) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                AppConfig.adsOneIcon = jsonObject.getString("adsoneicon");
                AppConfig.adsOneUrl = jsonObject.getString("adsoneurl");
                AppConfig.adsTwoIcon = jsonObject.getString("adstwoicon");
                AppConfig.adsTwoUrl = jsonObject.getString("adstwourl");
                AppConfig.adsThreeIcon = jsonObject.getString("adsthreeicon");
                AppConfig.adsThreeUrl = jsonObject.getString("adsthreeurl");
                AppConfig.adsFourIcon = jsonObject.getString("adsfouricon");
                AppConfig.adsFourUrl = jsonObject.getString("adsfoururl");
                i++;
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // System.exit(0) after finish ends the whole process, not only this screen.
        finish();
        System.exit(0);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_splash);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.topbarrrr));
        }
        // Two initialisation calls run back to back: the first with a completion listener that
        // does nothing, the second with the app id from resources.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {
            }
        });
        MobileAds.initialize(this, getResources().getString(R.string.ads_app_id));
        this.manager = new AdHelper(getApplicationContext());
        this.manager.initialize();
        fetchSplashData();
        this.paused = false;
        loadInterstitial();
        // After 4500 ms, MainActivity is launched before any interstitial is shown, and the splash
        // finishes whether or not an ad appears.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                SplashScreenActivity.this.startActivity(intent);
                // The ad is used only if it exists, its isLoaded() check passes, and the splash is still
                // in the foreground. Any exception is logged, and finish still runs.
                try {
                    if ((SplashScreenActivity.getInterstitialAd(SplashScreenActivity.this) != null && SplashScreenActivity.getInterstitialAd(SplashScreenActivity.this).isLoaded()) && !SplashScreenActivity.this.paused) {
                        SplashScreenActivity.getInterstitialAd(SplashScreenActivity.this).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SplashScreenActivity.this.finish();
            }
        }, 4500L);
    }

    @Override
    public void onDestroy() {
        // Lets a delayed task still pending after destruction skip the ad.
        this.paused = true;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.paused = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        this.paused = true;
    }
}
