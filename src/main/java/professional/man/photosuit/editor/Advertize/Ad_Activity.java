/*
 * Shows a three-column grid of promoted apps loaded from ApiUrls.ADS_URL, leaving out apps already
 * installed on the device. onCreate shows a loading dialog, attaches an empty adapter over adList,
 * and calls loadAds. loadAds checks connectivity, then fetchAds sends a GET through a new Volley
 * queue. The response handler fills adList, rebuilds the adapter and dismisses the dialog. Back
 * press and the back layout both open an exit dialog. Its buttons either finish the screen, or
 * start MainActivity and then finish.
 */
package professional.man.photosuit.editor.Advertize;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import editor.lib.shared.core.ads.AdGridAdapter;
import editor.lib.shared.core.ads.AdItem;
import editor.lib.shared.core.network.ApiUrls;

import org.json.JSONArray;
import org.json.JSONObject;

import professional.man.photosuit.editor.MainActivity;
import professional.man.photosuit.editor.R;

public class Ad_Activity extends AppCompatActivity {

    /**
     * Shared by the adapter built in onCreate and by the response handler, which appends to it;
     * nothing in this file removes entries.
     */
    public ArrayList<AdItem> adList = new ArrayList<>();
    public NetworkInfo networkInfo;
    public ProgressDialog loadingDialog;
    public AdGridAdapter adAdapter;
    public RecyclerView adRecycler;
    /**
     * Column count used by both GridLayoutManager instances: the one set in onCreate and the one
     * set after a response.
     */
    public int gridColumns = 3;
    public LinearLayout backLayout;
    /**
     * Builds the exit dialog from R.layout.exitdilog; both buttons are looked up in the inflated
     * view before the dialog is created.
     */
    public void showExitDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.exitdilog, null);
        Button exitButton = dialogView.findViewById(R.id.exit);
        Button notNowButton = dialogView.findViewById(R.id.notnoww);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        // Transparent, so only the inflated layout shows and not the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        exitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                // Finishes this screen only; no other activity is started.
                Ad_Activity.this.finish();
            }
        });
        notNowButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                // Starts MainActivity before finishing, so this choice leads there instead of
                // simply closing.
                startActivity(new Intent(Ad_Activity.this, MainActivity.class));
                finish();
            }
        });
    }
    /**
     * Replaces the default back behavior: nothing closes until an exit dialog button is tapped,
     * though the dialog itself can be dismissed because it is cancelable.
     */
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ad);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.topbarrrr));
        }
        // Shown before any request and dismissed only in the success handler, so with no
        // connection or a failed request it stays up until the user cancels it.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setTitle("Loading");
        loadingDialog.setMessage("Wait while loading...");
        loadingDialog.setCancelable(true);
        loadingDialog.show();
        adRecycler = findViewById(R.id.recyclergrid);
        // The grid starts empty; fetchAds later installs a fresh adapter and layout manager on
        // this same RecyclerView.
        adRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(), gridColumns));
        this.adAdapter = new AdGridAdapter(getApplicationContext(), adList);
        adRecycler.setAdapter(adAdapter);
        backLayout = findViewById(R.id.imageViewBack);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showExitDialog();
            }
        });
        loadAds();
        networkInfo = ((ConnectivityManager) getSystemService("connectivity")).getActiveNetworkInfo();
    }

    /**
     * With no connected network only a toast is shown and no request is sent.
     */
    public void loadAds() {
        if (isNetworkAvailable(getApplicationContext())) {
            fetchAds();
        } else {
            Toast.makeText(getApplicationContext(), "Please check the internet connectivity", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Guarded so a call before the dialog exists, or after it was closed, does nothing.
     */
    public final void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void fetchAds() {
        // Each response appends to adList rather than replacing it.
        Volley.newRequestQueue(getApplicationContext()).add(new StringRequest(Request.Method.GET, ApiUrls.ADS_URL, new Response.Listener<String>() {
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        // optJSONArray gives null when data is absent or not an array; the
                        // length() call then throws, and the catch below ends parsing with nothing
                        // added.
                        JSONArray dataArray = new JSONObject(response).optJSONArray("data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject adObject = dataArray.getJSONObject(i);
                            // Apps already on the device are skipped, so the grid lists only ones
                            // the device lacks.
                            if (!Ad_Activity.this.isPackageInstalled(adObject.optString("package_name").toString())) {
                                String singleImage = adObject.optString("single_image").toString();
                                // Entries whose single_image is missing, empty or the literal text
                                // null are dropped.
                                if (!(singleImage == null || singleImage.isEmpty() || singleImage.equals("null"))) {
                                    AdItem adItem = new AdItem();
                                    adItem.setImage(singleImage);
                                    adItem.setId(adObject.optString("id"));
                                    // getString throws when url is absent; the catch then stops
                                    // the loop, and entries added before that point are kept.
                                    adItem.setUrl(adObject.getString("url"));
                                    adItem.setPackageName(adObject.optString("package_name").toString());
                                    getAdList(Ad_Activity.this).add(adItem);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs even when parsing failed, so the grid is rebuilt from whatever adList holds
                // at that point.
                try {
                    adAdapter = new AdGridAdapter(getApplicationContext(), getAdList(Ad_Activity.this));
                    getAdRecycler(Ad_Activity.this).setLayoutManager(new GridLayoutManager(getApplicationContext(), gridColumns));
                    getAdRecycler(Ad_Activity.this).setAdapter(adAdapter);
                    adAdapter.insertRange(0, getAdList(Ad_Activity.this).size());
                } catch (Exception e2) {
                }
                // The loading dialog is closed only here, after the grid has been rebuilt.
                hideLoadingDialog(Ad_Activity.this);
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
            }
        }));
    }

    /**
     * The string connectivity is the value of Context.CONNECTIVITY_SERVICE. Returns true only when
     * an active network exists and reports itself connected.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        if (connectivityManager.getActiveNetworkInfo() == null || !connectivityManager.getActiveNetworkInfo().isConnected()) {
            return false;
        }
        return true;
    }

    /**
     * A NameNotFoundException means the package is not installed; other exceptions are not caught
     * here.
     */
    public boolean isPackageInstalled(String str) {
        try {
            getPackageManager().getPackageInfo(str, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Static accessors that let the anonymous response listener reach the activity's fields.
     */
    public static ArrayList getAdList(Ad_Activity activity) {
        return activity.adList;
    }

    public static RecyclerView getAdRecycler(Ad_Activity activity) {
        return activity.adRecycler;
    }

    public static void hideLoadingDialog(Ad_Activity activity) {
        activity.hideLoadingDialog();
    }
}
