/*
 * Runs the photo-suit editing screen, which layers a movable gallery photo, a scalable suit image,
 * a replaceable background and stickers inside one frame layout. A touch listener turns one- and
 * two-finger gestures into a Matrix on the gallery photo. Tool buttons open other screens for a
 * result, a sticker dialog or a background fragment, and onActivityResult applies what comes back.
 * Data moves between screens through static AppConfig fields such as galleryBitmap, suitImage,
 * stickerName and resultBitmap. Saving copies the drawn frame into AppConfig.resultBitmap before
 * the filter screen starts, so that screen depends on the copy being taken first.
 */
package professional.man.photosuit.editor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Layout;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import loadingdialog.LoadingDialog;

import professional.man.photosuit.editor.adapter.StickerAdapter;
import professional.man.photosuit.editor.config.AppConfig;
import professional.man.photosuit.editor.fragment.ImageCallback;
import professional.man.photosuit.editor.fragment.StickerFragment;
import professional.man.photosuit.editor.fragment.StickerUtils;
import professional.man.photosuit.editor.sticker.DrawableSticker;
import professional.man.photosuit.editor.sticker.TextSticker;
import professional.man.photosuit.editor.stikermaster.StickerView;

/**
 * Implements ImageCallback so the background picker can ask this activity to redraw its background
 * through applyBackground.
 */
public class SuitEditorActivity extends AppCompatActivity implements ImageCallback {
    public Context context;
    public LinearLayout backButton;
    /**
     * The five tool icons swap between pressed and plain drawables in every tool click handler, so
     * only the last tool tapped looks pressed.
     */
    public ImageView galleryImage,textStickerButton,suitButton,eraserButton,bgButton,stickerButton;
    public Button saveButton;
    public LinearLayout  suitMainLayout;
    public StickerView stickerView;


    /**
     * Holds the most recent sticker bitmap read from assets, which is then wrapped for the sticker
     * view.
     */
    public Bitmap bitmap;
    /**
     * Assigned in onCreate, so it refers to the latest instance created, not necessarily one still
     * on screen.
     */
    public static SuitEditorActivity currentInstance = null;
    public SeekBar seekBar;
    public FrameLayout frameLayout;
    public ImageView background,bikeSuit;
    /**
     * Static accessors that take the activity explicitly; each setter writes the field and returns
     * the value it was given.
     */
    public static ImageView getBikeSuitImage(SuitEditorActivity suitEditorActivity)
    {
        return suitEditorActivity.bikeSuit;
    }
    public static StickerView getStickerView(SuitEditorActivity suitEditorActivity)
    {
        return  suitEditorActivity.stickerView;
    }

    public static Bitmap getBitmap(SuitEditorActivity suitEditorActivity)
    {
        return suitEditorActivity.bitmap;
    }
    public static Bitmap setBitmap(SuitEditorActivity suitEditorActivity ,Bitmap bitmap)
    {
        suitEditorActivity.bitmap=bitmap;
        return  bitmap;
    }
    public static ProgressDialog getProgressDialog(SuitEditorActivity suitEditorActivity)
    {
        return suitEditorActivity.progressDialog;
    }
    public static ProgressDialog setProgressDialog(SuitEditorActivity suitEditorActivity ,ProgressDialog progressDialog)
    {
        suitEditorActivity.progressDialog=progressDialog ;
        return suitEditorActivity.progressDialog;
    }
    public static void dismissProgress(SuitEditorActivity suitEditorActivity)
    {
        suitEditorActivity.dismissProgressDialog();
    }

    // These matrices will be used to move and zoom image
    public Matrix matrix = new Matrix();
    public Matrix savedMatrix = new Matrix();

    // Touch mode: 5 = none, 6 = drag, 7 = zoom and rotate
    public int mode = 6;
    /**
     * Despite its name, during a pinch this holds the squared finger span at the moment the second
     * finger landed, used as the divisor for later spans; it starts at 1f.
     */
    public float scale=1f;
    public static float getScale(SuitEditorActivity suitEditorActivity)
    {
        return suitEditorActivity.scale;
    }
    public static float setScale(SuitEditorActivity suitEditorActivity,float scale)
    {
        suitEditorActivity.scale=scale;
        return scale;
    }

    // Remember some things for zooming
    public PointF start = new PointF();
    public PointF mid = new PointF();

    /**
     * Static wrappers over the gesture math below; all of them read pointers 0 and 1, so they are
     * only valid on events with at least two pointers.
     */
    public static float getSpanSquared(SuitEditorActivity suitEditorActivity, MotionEvent motionEvent)
    {
        return  suitEditorActivity.getSquaredSpan(motionEvent);
    }
    public static void computeMidPointInto(SuitEditorActivity suitEditorActivity,PointF pointF, MotionEvent motionEvent)
    {
        suitEditorActivity.computeMidPoint(pointF,motionEvent);
    }

    public static float getRotationAngle(SuitEditorActivity suitEditorActivity, MotionEvent motionEvent)
    {
        return suitEditorActivity.getRotationAngle(motionEvent);
    }
    public float rotation = 0f;
    public static float getRotation(SuitEditorActivity suitEditorActivity)
    {
        return suitEditorActivity.rotation;
    }
    public static float setRotation(SuitEditorActivity suitEditorActivity,float rot)
    {
        suitEditorActivity.rotation=rot;
        return suitEditorActivity.rotation;
    }
    public static SeekBar getSuitSeekBar(SuitEditorActivity suitEditorActivity)
    {
        return suitEditorActivity.seekBar;
    }
    public static StickerFragment getStickerFragment(SuitEditorActivity suitEditorActivity)
    {
        return suitEditorActivity.stickerFragment;
    }
    public static String[] getStickerNames(SuitEditorActivity suitEditorActivity)
    {
        return suitEditorActivity.stickerNames;
    }

    /**
     * Returns null when the asset cannot be opened, and BitmapFactory also yields null when the
     * bytes are not a decodable image, so callers can receive null.
     */
    public static Bitmap loadAssetBitmap(Context context, String str) {
        Bitmap bitmap = null;
        AssetManager assets = context.getAssets();
        try {
            bitmap = BitmapFactory.decodeStream(assets.open(str));
        } catch (IOException unused) {
        }
        return bitmap;
    }
    /**
     * Builds the sticker picker: asset names under "sticker" fill the grid, and tapping a cell
     * loads that asset as a new sticker.
     */
    public void showStickerDialog()
    {
        View view=  getLayoutInflater().inflate(R.layout.sticker_dialog,null);
     stickerGrid= view.findViewById(R.id.stickergrid);
        try {
            stickerNames = listStickerAssets("sticker");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The adapter gets a list built from the same stickerNames array that the click handler
        // indexes, so grid position i always maps to stickerNames[i].
        StickerAdapter stickerAdapter = new StickerAdapter(getApplicationContext(),new ArrayList<String>(Arrays.asList(stickerNames)));
        stickerGrid.setAdapter(stickerAdapter);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setCancelable(true);
        final AlertDialog stickerDialog=builder.create();

        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        stickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        stickerDialog.show();
        stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                // The chosen name is also stored in AppConfig.stickerName, where other code can
                // read the last pick.
                AppConfig.stickerName = SuitEditorActivity.getStickerNames(SuitEditorActivity.this)[i];
                // An empty or null name adds nothing and leaves the dialog open.
                if (AppConfig.stickerName == null || AppConfig.stickerName.length() <= 0) {
                } else {
                    // Paths are relative to the asset root, so the folder prefix must match the
                    // one given to listStickerAssets.
                    setBitmap(SuitEditorActivity.this,loadAssetBitmap(SuitEditorActivity.this.getApplicationContext(), "sticker/" + AppConfig.stickerName));
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(SuitEditorActivity.this.getResources(), getBitmap((SuitEditorActivity.this)));
                    getStickerView(SuitEditorActivity.this).addSticker(new DrawableSticker(bitmapDrawable));
                    stickerDialog.dismiss();
                }
            }
        });
    }


    public GridView stickerGrid;
    public String[] stickerNames;
    public StickerFragment.OnCloseListener stickerFragmentListener;
    public StickerFragment stickerFragment;
    /**
     * Reads the static StickerUtils.backgroundBitmap, so that field must already hold the chosen
     * image when this callback fires.
     */
    @Override
    public void applyBackground() {
        background.setImageBitmap(StickerUtils.backgroundBitmap);
    }
    /**
     * Reuses the fragment found by tag when there is one, so repeated taps show the same hidden
     * fragment instead of stacking new ones.
     */
    public void showStickerFragment() {
        stickerFragment = (StickerFragment) getSupportFragmentManager().findFragmentByTag("myStickerFragmentTag");
        if (stickerFragment == null) {
            stickerFragment = new StickerFragment();
            Bundle args = new Bundle();
            // On first creation the fragment receives tabposition "0" and hex "no" as string
            // arguments.
            args.putString("tabposition", "0");
            args.putString("hex", "no");
            stickerFragment.setArguments(args);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.sticker_grid_fragment_container, stickerFragment, "myStickerFragmentTag");
            ft.commit();
            // The close listener is attached on both paths; getStickerFragmentListener returns one
            // cached instance, so attaching it again is harmless.
            stickerFragment.setOnCloseListener(getStickerFragmentListener());
        } else {
            stickerFragment.setOnCloseListener(getStickerFragmentListener());
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.show(stickerFragment);
            ft.commit();
        }
    }

    /**
     * Lazily creates one listener and reuses it; on close it hides the fragment rather than
     * removing it, which keeps it findable by tag for showStickerFragment.
     */
    public StickerFragment.OnCloseListener getStickerFragmentListener() {
        if (stickerFragmentListener == null) {
            stickerFragmentListener = new StickerFragment.OnCloseListener() {
                @Override
                public void onStickerFragmentClosed() {
                    FragmentTransaction ft = SuitEditorActivity.this.getSupportFragmentManager().beginTransaction();
                    ft.hide(getStickerFragment(SuitEditorActivity.this));
                    ft.commit();
                }
            };
        }
        return stickerFragmentListener;
    }


    /**
     * Checks both null and isShowing, so it can be called from onPostExecute and again from
     * onDestroy without failing.
     */
    public final void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public ProgressDialog progressDialog;



    /**
     * Returns bare file names inside the given asset folder, not full paths; callers prepend the
     * folder themselves.
     */
    public final String[] listStickerAssets(String str) throws IOException {
        return getAssets().list(str);
    }

    /**
     * Example: pointers at (0,0) and (100,50) give a midpoint of (50,25).
     */
    public final void computeMidPoint(PointF pointF, MotionEvent motionEvent) {
        pointF.set((motionEvent.getX(0) + motionEvent.getX(1)) / 2.0f, (motionEvent.getY(0) + motionEvent.getY(1)) / 2.0f);
    }

    /**
     * Angle in degrees of pointer 0 seen from pointer 1, in the range -180 to 180; pointer 0 at
     * (100,100) and pointer 1 at (0,0) gives atan2(100,100) = 45.
     */
    public final float getRotationAngle(MotionEvent motionEvent) {
        return (float) Math.toDegrees(Math.atan2(motionEvent.getY(0) - motionEvent.getY(1), motionEvent.getX(0) - motionEvent.getX(1)));
    }

    /**
     * Returns the squared distance and skips the square root; pointers 3 px apart in x and 4 px in
     * y give 25, not 5.
     */
    public final float getSquaredSpan(MotionEvent motionEvent) {
        float x = motionEvent.getX(0) - motionEvent.getX(1);
        float y = motionEvent.getY(0) - motionEvent.getY(1);
        return (x * x) + (y * y);
    }

    @SuppressLint({"ClickableViewAccessibility"})
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_suit_editor);


        // Status bar colouring uses APIs added in Lollipop, so older devices keep the theme's
        // status bar.
        boolean checkSDKVersion = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
        if (checkSDKVersion) {
            Window window=getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.topbarrrr));
        }


        context=this;
        // Every view lookup below needs setContentView to have run first.
        currentInstance = this;
        frameLayout=findViewById(R.id.framelayout);
        galleryImage=findViewById(R.id.gallaryImage);
        saveButton=findViewById(R.id.SaveBtn);
        seekBar=findViewById(R.id.sb);
        // With a maximum of 320 and the formula in onProgressChanged, the suit scales from 1.0 at
        // progress 0 up to 1.32 at progress 320.
        seekBar.setMax(320);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example: progress 160 gives 1 + 160/1000 = 1.16, applied equally on both axes so
                // the suit keeps its proportions.
                float scale=1f+(((float)progress/(float)1000));
                getBikeSuitImage(  SuitEditorActivity.this).setScaleX(scale);
                getBikeSuitImage(  SuitEditorActivity.this).setScaleY(scale);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        backButton=findViewById(R.id.backbtn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sticker view is locked before SaveImageTask copies the frame, so the capture
                // reflects the sticker view in its locked state.
                getStickerView(SuitEditorActivity.this).setLocked(true);
                new SaveImageTask().execute();
            }
        });
        textStickerButton=findViewById(R.id.textstickerBtn);
        eraserButton=findViewById(R.id.EraserBtn);
        eraserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // suitButton and bgButton are only assigned further down in onCreate; this handler
                // can reference them because clicks arrive after onCreate has finished.
                suitButton.setImageResource(R.drawable.suit_button);
                eraserButton.setImageResource(R.drawable.eraser_button_presed);
                bgButton.setImageResource(R.drawable.background);
                stickerButton.setImageResource(R.drawable.sticker_unpresed);
                textStickerButton.setImageResource(R.drawable.text);
                // Request code 1212 is matched in onActivityResult, which reloads
                // AppConfig.galleryBitmap once the eraser screen returns OK.
                Intent i = new Intent(SuitEditorActivity.this, EraserActivity.class);
                startActivityForResult(i, 1212);
            }
        });

        stickerView=findViewById(R.id.stickerviews);
        suitMainLayout=findViewById(R.id.suitmainlay);
        stickerButton=findViewById(R.id.stickerBtn);

        // When AppConfig.editMode is 3 the layout found as suitmainlay is removed from view; any
        // other value leaves it visible.
        if (AppConfig.editMode == 3) {
            suitMainLayout.setVisibility(View.GONE);

        }


        // The photo comes from the static AppConfig.galleryBitmap, which must be set before this
        // screen starts.
        galleryImage.setImageBitmap(AppConfig.galleryBitmap);
        galleryImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint({"ClickableViewAccessibility"})
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ImageView imageView = (ImageView) view;
                // MATRIX scale type is required for setImageMatrix below to take effect instead of
                // the layout's own scaling.
                galleryImage.setScaleType(ImageView.ScaleType.MATRIX);
                GestureDetector gestureDetector = new GestureDetector(SuitEditorActivity.this,new TouchGestureListener());

                // Masking strips the pointer index bits, so POINTER_DOWN and POINTER_UP match
                // whichever finger caused them.
                switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // Each gesture starts from the current matrix, and later moves rebuild
                        // from savedMatrix instead of piling up deltas.
                        savedMatrix.set(matrix);
                        start.set(motionEvent.getX(), motionEvent.getY());
                        mode = 6;
                        rotation_init = null;
                        break;

                    case MotionEvent.ACTION_UP:
                        mode = 5;
                        rotation_init = null;
                        break;
                    // Lifting either finger ends the gesture; the finger left on screen moves
                    // nothing until a fresh ACTION_DOWN starts a new drag.
                    case MotionEvent.ACTION_POINTER_UP:
                        mode = 5;
                        rotation_init = null;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // Stores the squared span at the moment the second finger lands; later
                        // spans are divided by it to get the zoom factor.
                        setScale(SuitEditorActivity.this, getSpanSquared(SuitEditorActivity.this, motionEvent));
                        savedMatrix.set(matrix);
                        computeMidPointInto(SuitEditorActivity.this, mid, motionEvent);
                        mode = 7;
                        // Only the non-null state of this array is read later; it marks that a
                        // two-finger rotation is active.
                        rotation_init = new float[4];
                        rotation_init[0] = motionEvent.getX(0);
                        rotation_init[1] = motionEvent.getX(1);
                        rotation_init[2] = motionEvent.getY(0);
                        rotation_init[3] = motionEvent.getY(1);
                        oldRotation=getRotationAngle(SuitEditorActivity.this, motionEvent);

                        break;

                    case MotionEvent.ACTION_MOVE:

                        // Translation is the finger's total offset from where the gesture started,
                        // applied to savedMatrix, so dropped events cause no drift.
                        if (mode == 6) {
                            // dragging
                            matrix.set(savedMatrix);
                            matrix.postTranslate(motionEvent.getX() - start.x, motionEvent.getY() - start.y);// create the transformation in the matrix of points
                        } else if (mode == 7) {
                            // pinch zooming
                            if (motionEvent.getPointerCount() == 2) {
                                // Scaling and rotating are skipped unless exactly two pointers are
                                // down, so a third finger freezes the transform.
                                float newDist= getSpanSquared(SuitEditorActivity.this, motionEvent);

                                // Resetting to savedMatrix makes the scale and rotation below
                                // absolute for the whole gesture rather than step by step.
                                matrix.set(savedMatrix);
                                // Spans whose square is 10 or less, about 3.2 px apart, skip
                                // scaling, and only rotation is applied.
                                if (newDist > 10f) {
                                    // Because both values are squared spans, the factor is the
                                    // square of the distance ratio: fingers going from 100 px to
                                    // 200 px apart give 40000/10000 = 4.
                                    float scale = newDist /getScale(SuitEditorActivity.this);
                                    matrix.postScale(scale, scale, mid.x, mid.y);// setting the scaling of the
                                    // matrix...if scale > 1 means zoom in...
                                }
                                if (rotation_init != null) {
                                    // rotating with two fingers
                                    rotation = getRotationAngle(SuitEditorActivity.this, motionEvent);
                                    // Degrees turned since the second finger landed; the pivot is
                                    // the view's centre, not the pinch midpoint used for scaling.
                                    float degrees = rotation-oldRotation;
                                    matrix.postRotate(degrees, view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);
                                }

                            }
                        }
                }
                // The matrix is applied on every event, including down and up, which leaves the
                // image unchanged at that moment.
                imageView.setImageMatrix(matrix);
                // The returned value decides whether this view keeps receiving the gesture;
                // TouchGestureListener.onDown returns true, so ACTION_DOWN is consumed and the
                // following moves reach this listener.
                return gestureDetector.onTouchEvent(motionEvent);
            }
        });
        textStickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suitButton.setImageResource(R.drawable.suit_button);
                eraserButton.setImageResource(R.drawable.eraser_button);
                bgButton.setImageResource(R.drawable.background);
                stickerButton.setImageResource(R.drawable.sticker_unpresed);
                textStickerButton.setImageResource(R.drawable.text_presed);
                // Request code 125 is matched in onActivityResult, which turns the returned text,
                // colour and font extras into a text sticker.
                startActivityForResult(new Intent(SuitEditorActivity.this, TextAddActivity.class), 125);
            }
        });

        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                suitButton.setImageResource(R.drawable.suit_button);
                eraserButton.setImageResource(R.drawable.eraser_button);
                bgButton.setImageResource(R.drawable.background);
                stickerButton.setImageResource(R.drawable.sticker_presed);
                textStickerButton.setImageResource(R.drawable.text);
               // Opens the asset sticker dialog and starts no activity, so no result comes back
               // here.
               showStickerDialog();

            }
        });
        suitButton=findViewById(R.id.suitBtn);
        suitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                 // Shows the size slider, then opens the suit list; a chosen suit arrives through
                 // request code 555.
                 getSuitSeekBar(SuitEditorActivity.this).setVisibility(View.VISIBLE);
                suitButton.setImageResource(R.drawable.suit_button_presed);
                eraserButton.setImageResource(R.drawable.eraser_button);
                bgButton.setImageResource(R.drawable.background);
                stickerButton.setImageResource(R.drawable.sticker_unpresed);
                textStickerButton.setImageResource(R.drawable.text);
                Intent i=new Intent(SuitEditorActivity.this , SuitCollectionActivity.class);
                startActivityForResult(i,555);
            }
        });
        background=findViewById(R.id.background);
        bikeSuit=findViewById(R.id.bikesuit);

        bgButton=findViewById(R.id.bgBtn);
        bgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suitButton.setImageResource(R.drawable.suit_button);
                eraserButton.setImageResource(R.drawable.eraser_button);
                bgButton.setImageResource(R.drawable.background_presed);
                stickerButton.setImageResource(R.drawable.sticker_unpresed);
                textStickerButton.setImageResource(R.drawable.text);

                // Opens or re-shows the background fragment; the chosen image comes back through
                // applyBackground.
                showStickerFragment();
            }
        });

    }


    /**
     * Null unless a two-finger gesture is active; it is cleared on down and on either kind of up.
     */
    public float[] rotation_init = null;

    /**
     * Answers true to onDown and onDoubleTap and takes no other action.
     */
    public class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {
        public TouchGestureListener() {
        }

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            return true;
        }
        

        @Override
        public boolean onDoubleTap(MotionEvent motionEvent) {
            return true;
        }
    }

/**
 * Angle between the two fingers when the second one landed; rotation during the gesture is
 * measured from it.
 */
public float oldRotation=0f;
    /**
     * All of the work happens on the UI thread: the frame is copied in onPreExecute,
     * doInBackground returns null, and onPostExecute moves on to the filter screen.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, String> {
        public SaveImageTask() {
        }

        @Override
        public String doInBackground(Void... voidArr) {
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            frameLayout.setDrawingCacheEnabled(true);
            // Captures frameLayout with every child as currently drawn, on the UI thread that
            // draws it. The result reaches the next screen only through AppConfig.resultBitmap.
            Bitmap createBitmap = Bitmap.createBitmap(frameLayout.getDrawingCache());
            frameLayout.setDrawingCacheEnabled(false);
            AppConfig.resultBitmap = createBitmap;
            // A new progress dialog replaces the stored one on each save, and
            // dismissProgressDialog acts on whichever was stored last.
            SuitEditorActivity.setProgressDialog(SuitEditorActivity.this,new ProgressDialog(context));
            SuitEditorActivity.getProgressDialog(SuitEditorActivity.this).setMessage("Saving ...");
            SuitEditorActivity.getProgressDialog(SuitEditorActivity.this).show();
        }

        @Override
        public void onPostExecute(String str) {
            super.onPostExecute(str);
            SuitEditorActivity.dismissProgress(SuitEditorActivity.this);

            // FIlterApplyActivity receives the image only through AppConfig.resultBitmap; the
            // intent carries just the marker extra "Suit".
            Intent i = new Intent(SuitEditorActivity.this, FIlterApplyActivity.class);
            i.putExtra("Suit", "suit");
            startActivity(i);

        }
    }

    @Override
    public void onDestroy() {
        // Dismissing first keeps a dialog that is still showing from outliving the activity's
        // window.
        dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request codes 555, 125 and 1212 must match the startActivityForResult calls for suit,
        // text and eraser.
        if (RESULT_OK == resultCode && 555 == requestCode) {
            // Shows a loading box while Glide fetches the suit, and both Glide callbacks close it.
            LoadingDialog.Builder builder = new LoadingDialog.Builder(this);
            builder.sizeDp(100);
            builder.textColor(Color.WHITE);
            builder.text("Loading....");
            builder.boxColor(Color.DKGRAY);
            final LoadingDialog loadingDialog = builder.build();
            loadingDialog.show();
            // AppConfig.suitImage is what SuitCollectionActivity left behind; Glide loads it
            // without blocking the UI thread.
            RequestBuilder<Drawable> request = Glide.with(getApplicationContext()).load(AppConfig.suitImage);
            request.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException exception, Object obj, Target<Drawable> target, boolean z) {
                    loadingDialog.dismiss();
                    // Returning false from either callback lets Glide go on with its normal
                    // handling, so the image or error still reaches the target.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable drawable, Object obj, Target<Drawable> target, DataSource dataSource, boolean z) {
                    loadingDialog.dismiss();
                    return false;
                }
            });
            // The suit goes into bikeSuit, which keeps any scale already set by the slider.
            request.into(getBikeSuitImage(SuitEditorActivity.this));
        } else if (RESULT_OK == resultCode && 125 == requestCode) {
            TextSticker textSticker = new TextSticker(this);
            // The transparent drawable sets the sticker's backing box, so only the text is
            // visible.
            textSticker.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.transparent_background));
            textSticker.setText(intent.getStringExtra(AppConfig.EXTRA_TEXT));
            // Text colour defaults to black when the extra is absent.
            textSticker.setTextColor(intent.getIntExtra(AppConfig.EXTRA_COLOR, Color.BLACK));
            // The font extra must be present; an empty string keeps the default typeface, and any
            // other value is read as an asset path.
            if (!intent.getStringExtra(AppConfig.EXTRA_FONT).equalsIgnoreCase("")) {
                textSticker.setTypeface(Typeface.createFromAsset(getAssets(), intent.getStringExtra(AppConfig.EXTRA_FONT)));
            }
            textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
            // Resizing runs after text, typeface and alignment are set, so it measures the final
            // text.
            textSticker.resizeText();

            stickerView.addTextSticker(textSticker);
        } else if (RESULT_OK == resultCode && 1212 == requestCode) {
            // The eraser screen writes its result back into AppConfig.galleryBitmap, so re-reading
            // that field shows the edited photo.
            galleryImage.setImageBitmap(AppConfig.galleryBitmap);
        }
        // Results that are not OK, or codes not matched above, change nothing here and go straight
        // to the superclass.
        super.onActivityResult(requestCode, resultCode, intent);
    }
    @Override
 public void onBackPressed() {
        boolean handled = false;
        // Back first goes to the sticker fragment while it is visible. The activity handles Back
        // only otherwise.
        if (stickerFragment != null) {
            if (stickerFragment.isVisible()) {
                stickerFragment.close();
                handled = true;
            }
        }
        if (!handled) {
            super.onBackPressed();
        }
    }

    /**
     * These lifecycle overrides only forward to the superclass and add no behaviour.
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
