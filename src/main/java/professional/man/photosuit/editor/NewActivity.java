/*
 * Shows a two-column grid of frames loaded from a JSON array on the server. onCreate finds the
 * grid, builds the URL from AppConfig.SERVER and calls fetchFrames. fetchFrames checks
 * connectivity and queues a Volley request through RequestHelper. Volley delivers the response on
 * the main thread to showFrames, which rebuilds frameItems and binds a fresh FrameAdapter. The
 * static instance field is set once onCreate has queued the request.
 */
package professional.man.photosuit.editor;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.ArrayList;

import photo.suit.app.common.data.RequestHelper;
import photo.suit.app.common.adapter.FrameAdapter;
import photo.suit.app.common.model.FrameItem;
import professional.man.photosuit.editor.config.AppConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewActivity extends Activity {
    /**
     * Set at the end of onCreate, so it holds the most recently created activity.
     */
    public static NewActivity instance;

    public FrameAdapter frameAdapter;

    /**
     * Cleared by showFrames before each refill, so it holds only entries from the latest response.
     */
    public ArrayList<FrameItem> frameItems = new ArrayList<>();

    public RecyclerView recyclerView;

    public String frameUrl;

    public void fetchFrames() {
        // Offline, nothing is queued and only a toast is shown, so the grid stays empty until
        // fetchFrames runs again.
        if (isNetworkAvailable(this)) {
            JsonArrayRequest request = new JsonArrayRequest(this.frameUrl, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray jsonArray) {
                    NewActivity.this.showFrames(jsonArray);
                }
            }, new Response.ErrorListener() {
                // Network and parse failures are swallowed, leaving the grid as it was.
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            RequestHelper.getInstance(this).addToRequestQueue(request, this.frameUrl);
            return;
        }
        Toast.makeText(this, "Please check the internet connectivity", Toast.LENGTH_SHORT).show();
    }

    public boolean isNetworkAvailable(Context context) {
        // A null active network counts as offline, and so does one that exists but is not
        // connected.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Expects an array of objects with thumbnail and image_url strings. For [{thumbnail:a,
     * image_url:b}, {thumbnail:c}] only the first becomes a FrameItem. The second throws on
     * image_url before add, so it is logged and skipped.
     */
    public void showFrames(JSONArray jsonArray) {
        ArrayList<FrameItem> arrayList = this.frameItems;
        if (arrayList != null) {
            arrayList.clear();
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                FrameItem frameItem = new FrameItem();
                frameItem.setThumbnail(jsonObject.getString("thumbnail"));
                frameItem.setImageUrl(jsonObject.getString("image_url"));
                this.frameItems.add(frameItem);
                Log.d("abc", "" + frameItem.getThumbnail());
                Log.d("abc", "" + frameItem.getImageUrl());
            } catch (JSONException e) {
                e.printStackTrace();
                continue;
            }
        }
        // A new adapter and grid layout manager replace the old ones on every call. Any exception
        // here, such as a missing grid view, is ignored.
        try {
            this.frameAdapter = new FrameAdapter(this, this.frameItems);
            this.recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            this.recyclerView.setAdapter(this.frameAdapter);
            this.frameAdapter.notifyDataSetChanged();
            this.frameAdapter.notifyItemChanged(0, this.frameItems);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.new_activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.topbarrrr));
        }
        this.recyclerView = findViewById(R.id.recyclergrid);
        this.frameUrl = AppConfig.SERVER + "/application/frameurl.json";
        // The response arrives later, so instance is already set when showFrames runs.
        fetchFrames();
        instance = this;
    }
}
