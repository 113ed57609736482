package professional.man.photosuit.editor;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import f.b.a.l_2;
import f.b.a.p;
import f.b.a.u;
import f.b.a.w.e_2;
import f.b.a.w.j_2;
import f.b.a.w.n_2;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import photo.suit.app.common.adapter.SuitAdapter;
import photo.suit.app.common.adapter.SuitItem;
import photo.suit.app.common.data.AppConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Grid of suit titles with two tabs, "Man" and "T-Shirts", each loaded from its own AppConfig URL.
 */
public class SuitCollectionActivity extends AppCompatActivity {

    public Context context;

    public RecyclerView recyclerView;

    public LinearLayout manLayout;

    public LinearLayout backLayout;

    public LinearLayout tShirtLayout;

    public SuitAdapter suitAdapter;

    public TextView manText;

    public TextView tShirtText;

    public ArrayList<SuitItem> suitItems = new ArrayList<>();

    public void initViews() {
        TextView textView = (TextView) findViewById(R.id.txtManTraditionalUrl);
        this.manText = textView;
        // The Man tab starts highlighted to match the default category set in onCreate.
        textView.setTextColor(Color.parseColor("#f2e85d"));
        this.tShirtText = (TextView) findViewById(R.id.txtWomanTraditionalUrl);
        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        this.manLayout = (LinearLayout) findViewById(R.id.linlayManTraditional);
        this.backLayout = (LinearLayout) findViewById(R.id.imageViewBack);
        this.tShirtLayout = (LinearLayout) findViewById(R.id.tradingsuit);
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
                SuitCollectionActivity.this.manText.setTextColor(Color.parseColor("#f2e85d"));
                SuitCollectionActivity.this.tShirtText.setTextColor(Color.parseColor("#FF918F8F"));
                // The category is set before loading because the response handler reads it to
                // choose the title setter. A response arriving after a later tab switch is parsed
                // under the newer category.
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
     * Each call starts a new request. On success the list is cleared and a fresh two-column
     * adapter is built. Request errors leave the current grid unchanged.
     */
    public void loadSuits(String url) {
        n_2.a(getApplicationContext()).a(new j_2(0, url, null, new p.b_2<JSONArray>() {
            @Override
            public void a(JSONArray jsonArray) {
                try {
                    SuitCollectionActivity.this.suitItems.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        SuitItem suitItem = new SuitItem();
                        // Entries are added only for these two category strings; any other value
                        // yields an empty list.
                        if (AppConfig.selectedCategory == "Man") {
                            suitItem.setManTitle(jsonObject.getString("title"));
                            SuitCollectionActivity.this.suitItems.add(suitItem);
                        } else if (AppConfig.selectedCategory == "T-Shirts") {
                            suitItem.setTShirtTitle(jsonObject.getString("title"));
                            SuitCollectionActivity.this.suitItems.add(suitItem);
                        }
                    }
                    SuitCollectionActivity.this.suitAdapter = new SuitAdapter(SuitCollectionActivity.this, SuitCollectionActivity.this.suitItems);
                    SuitCollectionActivity.this.recyclerView.setLayoutManager(new GridLayoutManager(SuitCollectionActivity.this.getApplicationContext(), 2));
                    SuitCollectionActivity.this.recyclerView.setAdapter(SuitCollectionActivity.this.suitAdapter);
                    SuitCollectionActivity.this.suitAdapter.g();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new p.a() {
            @Override
            public void b(u error) {
            }
        }) {
            @Override
            public u U(u error) {
                super.U(error);
                return error;
            }

            // Cache the response with fixed expiry times instead of the server's cache headers
            @Override
            public p<JSONArray> V(f.b.a.j_2 response) {
                l_2 parseError;
                try {
                    // When no entry can be derived from the response, a blank one is used so the
                    // fixed times below still apply.
                    f.b.a.b_2.a entry = e_2.a(response);
                    if (entry == null) {
                        entry = new f.b.a.b_2.a();
                    }
                    long currentTimeMillis = System.currentTimeMillis();
                    entry.a = response.b;
                    // A response at time t ms gets t + 604800000 (7 days) and t + 3600000 (1
                    // hour).
                    entry.f = 604800000L + currentTimeMillis;
                    entry.e = currentTimeMillis + 3600000L;
                    // Date and Last-Modified are copied only when present.
                    String date = response.c.get("Date");
                    if (date != null) {
                        entry.c = e_2.d(date);
                    }
                    String lastModified = response.c.get("Last-Modified");
                    if (lastModified != null) {
                        entry.d = e_2.d(lastModified);
                    }
                    entry.g = response.c;
                    // The body bytes are decoded to a string and parsed as a JSON array. Encoding
                    // and JSON failures are returned as an error result wrapping the exception,
                    // not thrown.
                    return p.c(new JSONArray(new String(response.b, e_2.b(response.c))), entry);
                } catch (UnsupportedEncodingException e) {
                    parseError = new l_2(e);
                    return p.a(parseError);
                } catch (JSONException e) {
                    parseError = new l_2(e);
                    return p.a(parseError);
                }
            }

            @Override
            public void o(u error) {
                super.o(error);
            }

            @Override
            public void q(JSONArray jsonArray) {
                super.q(jsonArray);
            }
        });
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_suit_collection);
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(Integer.MIN_VALUE);
            window.clearFlags(67108864);
            window.setStatusBarColor(getResources().getColor(R.color.topbarrrr));
        }
        this.context = this;
        initViews();
        this.suitItems = new ArrayList<>();
        AppConfig.selectedCategory = "Man";
        loadSuits(AppConfig.manSuitsUrl);
    }
}
