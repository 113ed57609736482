/*
 * Shows one full-screen image ad, chosen at random from a cached ad response, and reports
 * impressions and clicks to AppConfig.INTERSTITIAL_URL. onCreate starts LoadAdTask, whose
 * onPreExecute reads the cached JSON from AdHelper and shows a progress dialog. doInBackground
 * filters the entries, picks one, and stores its id and link in adId and adUrl. onPostExecute then
 * reports the impression and loads the image with Glide, or finishes when nothing was picked.
 * Tapping the image reports a click and opens adUrl; the close button finishes, and the privacy
 * button opens a fixed policy page.
 */
package professional.man.photosuit.editor.Advertize;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import editor.lib.shared.core.ads.AdHelper;
import photo.suit.app.common.data.RequestHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import professional.man.photosuit.editor.R;
import professional.man.photosuit.editor.config.AppConfig;

public class FullScreenIntertialAd extends Activity {
    public ImageView closeButton;
    public ImageView adImage;
    public ImageView privacyButton;
    /**
     * Target of the ad image tap; stays null until doInBackground picks an ad.
     */
    public String adUrl = null;
    /**
     * Id of the picked ad, sent as ads_id with both report types; stays 0 if no ad is picked.
     */
    public int adId;

    /**
     * Looks the package up through the application context; a NameNotFoundException is the only
     * signal that it is absent.
     */
    public boolean isPackageInstalled(String packagename) {
        try {
            getApplicationContext().getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Sends a POST to AppConfig.INTERSTITIAL_URL and ignores the reply. The type is "1"
     * for a click and "2" when an ad is picked. It goes through the app's one request queue.
     */
    public final void sendAdReport(final int id, final String str) {
        RequestHelper.getInstance(getApplicationContext()).addToRequestQueue(new StringRequest(Request.Method.POST, AppConfig.INTERSTITIAL_URL, new Response.Listener<String>() {
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                new StringBuilder().append("Error While getting Interstitial Response: ").append(volleyError.toString());
            }
        }) {
            // Volley calls this to build the form body of the POST. Example: a tap on ad 7 sends
            // ads_id 7, type 1, this app's package name and ad_type 1.
            public Map<String, String> getParams() {
                Map<String, String> hashMap = new HashMap<>();
                hashMap.put("ads_id", String.valueOf(id));
                hashMap.put("type", str);
                hashMap.put("app_package_name", getPackageName());
                hashMap.put("ad_type", "1");
                return hashMap;
            }
        }, AppConfig.INTERSTITIAL_URL);
    }

    /**
     * Static relay so the anonymous click listener and the inner task can start a report.
     */
    public static void reportAd(FullScreenIntertialAd fullScreenIntertialAd, int id, String str) {
        fullScreenIntertialAd.sendAdReport(id, str);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The full-screen flag hides the status bar so the ad covers the whole display.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_interstitial);
        closeButton = findViewById(R.id.close);
        adImage = findViewById(R.id.image);
        privacyButton = findViewById(R.id.privacy);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        try {
            // Parsing runs off the main thread; the task's other callbacks touch views on the main
            // thread.
            new LoadAdTask().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        adImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The click is reported before the link is opened, so the report is sent even if
                // opening the link fails.
                FullScreenIntertialAd.reportAd(FullScreenIntertialAd.this, FullScreenIntertialAd.this.adId, "1");
                // If no app can handle the URL, startActivity throws; the exception is printed and
                // the screen stays open.
                try {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse(adUrl));
                    startActivity(intent);
                    // Finishing after starting the view intent closes the ad once the link has
                    // been handed off.
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        privacyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opens a fixed policy page in whatever app handles VIEW links; unlike the ad tap,
                // this screen stays open.
                Uri uri = Uri.parse("https://policy.example/application/privacy_policy.html");
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                startActivity(intent);
            }
        });
    }

    /**
     * Works in three steps: it reads the cached response on the main thread, parses and picks an
     * ad in the background, then reports and displays it on the main thread.
     */
    public class LoadAdTask extends AsyncTask<String, String, Void> {
        public ProgressDialog progressDialog = new ProgressDialog(FullScreenIntertialAd.this);
        public String responseJson = null;
        /**
         * Set only when an ad is picked; onPostExecute treats null as the signal to finish.
         */
        public String imageUrl = null;

        public void onPreExecute() {
            super.onPreExecute();
            // The response is read before background work starts; a null here makes doInBackground
            // cancel the task and finish.
            this.responseJson = AdHelper.getResponseJson();
            progressDialog.setMessage(FullScreenIntertialAd.this.getResources().getString(R.string.loadingads));
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Because the dialog is not cancelable, back and outside taps cannot trigger this
            // listener; it runs only when the dialog is cancelled in code.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialogInterface) {
                    LoadAdTask.this.cancel(true);
                }
            });
        }

        public Void doInBackground(String... params) {
            if (responseJson != null) {
                try {
                    JSONArray dataArray = new JSONObject(responseJson).optJSONArray("data");
                    // Three parallel lists: the same index in each belongs to the same JSON entry.
                    ArrayList adIds = new ArrayList();
                    ArrayList imageUrls = new ArrayList();
                    ArrayList adUrls = new ArrayList();
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject adObject = dataArray.getJSONObject(i);
                        // Ads for apps already installed on the device are skipped.
                        if (!FullScreenIntertialAd.this.isPackageInstalled(adObject.optString("package_name").toString())) {
                            String adImageUrl = adObject.optString("ad_image").toString();
                            // ad_image must be present, non-empty and not the text null.
                            if (!(adImageUrl == null || adImageUrl.isEmpty() || adImageUrl.equals("null"))) {
                                adIds.add(Integer.valueOf(adObject.optInt("id")));
                                imageUrls.add(adImageUrl);
                                adUrls.add(adObject.optString("url").toString());
                            }
                        }
                    }
                    // With no eligible entry nothing is picked, imageUrl stays null and
                    // onPostExecute finishes the activity.
                    if (imageUrls.size() > 0) {
                        // nextInt(n) returns 0 to n-1, so with 3 eligible ads the index is 0, 1 or
                        // 2 with equal chance, and that one index reads all three lists.
                        int nextInt = new Random().nextInt(imageUrls.size());
                        adId = ((Integer) adIds.get(nextInt)).intValue();
                        imageUrl = ((String) imageUrls.get(nextInt)).toString();
                        adUrl = ((String) adUrls.get(nextInt)).toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so with no
                // response text no impression is reported.
                cancel(true);
                finish();
            }
            return null;
        }

        /**
         * Closes the progress dialog on the cancelled path.
         */
        public void onCancelled() {
            progressDialog.dismiss();
        }

        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            if (imageUrl != null) {
                // The impression is reported only for an ad that was picked.
                FullScreenIntertialAd.reportAd(FullScreenIntertialAd.this, FullScreenIntertialAd.this.adId, "2");
                try {
                    // A looping three-frame placeholder, 60 ms per frame, shown while Glide
                    // downloads the image.
                    AnimationDrawable animationDrawable = new AnimationDrawable();
                    animationDrawable.addFrame(FullScreenIntertialAd.this.getResources().getDrawable(R.drawable.annione), 60);
                    animationDrawable.addFrame(FullScreenIntertialAd.this.getResources().getDrawable(R.drawable.annitwo), 60);
                    animationDrawable.addFrame(FullScreenIntertialAd.this.getResources().getDrawable(R.drawable.annithree), 60);
                    animationDrawable.start();
                    animationDrawable.setOneShot(false);
                    // dontAnimate shows the result without a transition; if the download fails,
                    // Glide shows annione, the first placeholder frame.
                    RequestBuilder<Drawable> requestBuilder = Glide.with(FullScreenIntertialAd.this.getApplicationContext()).load(imageUrl).placeholder(animationDrawable).dontAnimate().error(R.drawable.annione);
                    // Both outcomes stretch adImage to fill its RelativeLayout parent using FIT_XY.
                    // Returning false leaves setting the loaded image
                    // or error drawable to Glide.
                    requestBuilder.listener(new RequestListener<Drawable>() {
                        public boolean onLoadFailed(GlideException glideException, Object model, Target<Drawable> target, boolean isFirstResource) {
                            adImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                            adImage.setScaleType(ImageView.ScaleType.FIT_XY);
                            Log.d("exception", "" + glideException);
                            glideException.printStackTrace();
                            return false;
                        }

                        public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            adImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                            adImage.setScaleType(ImageView.ScaleType.FIT_XY);
                            return false;
                        }
                    });
                    // Starts the asynchronous load; the listener above runs when it succeeds or
                    // fails.
                    requestBuilder.into(adImage);
                } catch (final Resources.NotFoundException e) {
                    Log.d("exception", "" + e);
                    e.printStackTrace();
                } catch (final IndexOutOfBoundsException e2) {
                    Log.d("exception", "" + e2);
                } catch (final NullPointerException e3) {
                    Log.d("exception", "" + e3);
                    e3.printStackTrace();
                } catch (final Exception e4) {
                    Log.d("exception", "" + e4);
                    e4.printStackTrace();
                }
            } else {
                // No ad was picked, so the screen closes without sending any report.
                FullScreenIntertialAd.this.finish();
            }
        }
    }
}
