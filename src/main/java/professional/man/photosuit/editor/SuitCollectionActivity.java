/*
 * A two-tab screen listing suit titles in a two-column grid, one tab for men's suits and one for
 * T-shirts. initViews wires the back button and both tabs. Each tab recolours the labels, writes
 * the shared AppConfig.selectedCategory and calls loadSuits with that tab's URL. loadSuits
 * captures the category and queues a GET whose response is cached for fixed times. On delivery it
 * rebuilds suitItems using the title setter for the category, then binds a new SuitAdapter.
 * onCreate opens on the Man tab.
 */
package professional.man.photosuit.editor;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import photo.suit.app.common.adapter.SuitAdapter;
import photo.suit.app.common.adapter.SuitItem;
import professional.man.photosuit.editor.config.AppConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuitCollectionActivity extends AppCompatActivity {

    public Context context;

    public RecyclerView recyclerView;

    public LinearLayout manLayout;

    public LinearLayout backLayout;

    public LinearLayout tShirtLayout;

    public SuitAdapter suitAdapter;

    public TextView manText;

    public TextView tShirtText;

    /**
     * Cleared on each accepted response, so it holds titles from one category only.
     */
    public ArrayList<SuitItem> suitItems = new ArrayList<>();

    public void initViews() {
        this.manText = findViewById(R.id.txtManTraditionalUrl);
        // The Man label starts highlighted to match the category onCreate loads first.
        this.manText.setTextColor(Color.parseColor("#f2e85d"));
        this.tShirtText = findViewById(R.id.txtWomanTraditionalUrl);
        this.recyclerView = findViewById(R.id.recyclerview);
        this.manLayout = findViewById(R.id.linlayManTraditional);
        this.backLayout = findViewById(R.id.imageViewBack);
        this.tShirtLayout = findViewById(R.id.tradingsuit);
        this.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(SuitCollectionActivity.this.context, R.anim.anim_click));
                SuitCollectionActivity.this.onBackPressed();
            }
        });
        this.manLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(SuitCollectionActivity.this.context, R.anim.anim_click));
                // The active tab gets the highlight colour and the other tab gets grey.
                SuitCollectionActivity.this.manText.setTextColor(Color.parseColor("#f2e85d"));
                SuitCollectionActivity.this.tShirtText.setTextColor(Color.parseColor("#FF918F8F"));
                // The category is set before loading because the response handler reads it to
                // choose the title setter. A response arriving after a later tab switch is
                // dropped.
                AppConfig.selectedCategory = "Man";
                SuitCollectionActivity.this.loadSuits(AppConfig.manSuitsUrl);
            }
        });
        this.tShirtLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(SuitCollectionActivity.this.context, R.anim.anim_click));
                SuitCollectionActivity.this.tShirtText.setTextColor(Color.parseColor("#f2e85d"));
                SuitCollectionActivity.this.manText.setTextColor(Color.parseColor("#FF918F8F"));
                AppConfig.selectedCategory = "T-Shirts";
                SuitCollectionActivity.this.loadSuits(AppConfig.tShirtsUrl);
            }
        });
    }

    /**
     * A new Volley request queue is created on every call rather than reusing one.
     */
    public void loadSuits(String url) {
        // Captured at call time; onResponse compares it with the category current at delivery.
        final String category = AppConfig.selectedCategory;
        Volley.newRequestQueue(getApplicationContext()).add(new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray jsonArray) {
                if (!category.equals(AppConfig.selectedCategory)) {
                    return;
                }
                try {
                    SuitCollectionActivity.this.suitItems.clear();
                    // Only the two known category values add items; any other value leaves the
                    // list empty. A JSON error on one object stops the loop with the items added
                    // so far and skips rebinding the adapter.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        SuitItem suitItem = new SuitItem();
                        if (AppConfig.selectedCategory == "Man") {
                            suitItem.setManTitle(jsonObject.getString("title"));
                            SuitCollectionActivity.this.suitItems.add(suitItem);
                        } else if (AppConfig.selectedCategory == "T-Shirts") {
                            suitItem.setTShirtTitle(jsonObject.getString("title"));
                            SuitCollectionActivity.this.suitItems.add(suitItem);
                        }
                    }
                    // A new adapter and two-column layout manager replace the previous ones on
                    // each accepted response.
                    SuitCollectionActivity.this.suitAdapter = new SuitAdapter(SuitCollectionActivity.this, SuitCollectionActivity.this.suitItems);
                    SuitCollectionActivity.this.recyclerView.setLayoutManager(new GridLayoutManager(SuitCollectionActivity.this.getApplicationContext(), 2));
                    SuitCollectionActivity.this.recyclerView.setAdapter(SuitCollectionActivity.this.suitAdapter);
                    SuitCollectionActivity.this.suitAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public VolleyError parseNetworkError(VolleyError error) {
                super.parseNetworkError(error);
                return error;
            }

            // Cache the response with fixed expiry times instead of the server's cache headers
            @Override
            public Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
                ParseError parseError;
                try {
                    Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
                    // parseCacheHeaders returns null when the headers forbid caching; a blank
                    // entry is used instead so the response is still cached.
                    if (entry == null) {
                        entry = new Cache.Entry();
                    }
                    long currentTimeMillis = System.currentTimeMillis();
                    entry.data = response.data;
                    // softTtl is now plus 604,800,000 ms (seven days) and ttl is now plus
                    // 3,600,000 ms (one hour). Volley serves an unexpired entry without a network
                    // call until softTtl passes. Because ttl comes first, the cached array is
                    // returned on its own for an hour, and after that a full request is made.
                    entry.softTtl = 604800000L + currentTimeMillis;
                    entry.ttl = currentTimeMillis + 3600000L;
                    // Date and Last-Modified are stored when present, so Volley can use them for
                    // later conditional requests.
                    String date = response.headers.get("Date");
                    if (date != null) {
                        entry.serverDate = HttpHeaderParser.parseDateAsEpoch(date);
                    }
                    String lastModified = response.headers.get("Last-Modified");
                    if (lastModified != null) {
                        entry.lastModified = HttpHeaderParser.parseDateAsEpoch(lastModified);
                    }
                    entry.responseHeaders = response.headers;
                    // The body is decoded with the charset named in the response headers. An
                    // unsupported charset or malformed JSON becomes a ParseError, which reaches
                    // the empty error listener.
                    return Response.success(new JSONArray(new String(response.data, HttpHeaderParser.parseCharset(response.headers))), entry);
                } catch (UnsupportedEncodingException e) {
                    parseError = new ParseError(e);
                    return Response.error(parseError);
                } catch (JSONException e) {
                    parseError = new ParseError(e);
                    return Response.error(parseError);
                }
            }

            @Override
            public void deliverError(VolleyError error) {
                super.deliverError(error);
            }

            @Override
            public void deliverResponse(JSONArray jsonArray) {
                super.deliverResponse(jsonArray);
            }
        });
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_suit_collection);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.topbarrrr));
        }
        // Set before initViews wires click handlers that read it for their animations.
        this.context = this;
        initViews();
        // Replaced with a fresh list before the first request is made.
        this.suitItems = new ArrayList<>();
        // The first load uses the Man category, matching the label initViews highlights.
        AppConfig.selectedCategory = "Man";
        loadSuits(AppConfig.manSuitsUrl);
    }
}
