/*
 * Lets the user edit a bitmap in place by erasing or pattern-painting brush strokes, flood-filling
 * a tapped color region to transparent, or cutting along a lasso outline, with undo and redo.
 * `onTouch` turns single-finger events into edits on `workBitmap` through `canvas`. It records
 * each finished step at `historyIndex + 1` in four parallel lists (path, brush size, mode, square
 * flag) and drops any redo entries beyond it. Undo and redo restart from `originalBitmap` and
 * replay entries up to `historyIndex`, with fill and lasso steps restoring the bitmap kept in
 * `stepResults`. Every touch event also goes to a `MultiTouchDetector` whose `PanZoomListener`
 * moves and scales the parent view, after which `applyScale` resizes the brush, cursor and touch
 * offset.
 */
package professional.man.photosuit.editor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Vector;
import java.util.WeakHashMap;

import editor.common.view.tools.DimensUtil;
import editor.common.view.tools.MultiTouchDetector;

public class LogicView extends AppCompatImageView implements View.OnTouchListener {
    /**
     * Mutable copy of the first non-null bitmap given to `setImageBitmap`; later calls leave it
     * alone, and undo, redo and replay start again from it.
     */
    public Bitmap originalBitmap;
    /**
     * The bitmap that `canvas` draws into and that the view displays; each `setImageBitmap` call
     * replaces it with a new one of the same size, so references held elsewhere go stale.
     */
    public Bitmap workBitmap = null;
    /**
     * Copy of the image taken just before the last tap fill; `ReapplyFillTask` refills from it,
     * and `setMODE` frees it once the mode leaves fill, after which `startFill` does nothing.
     */
    public Bitmap backupBitmap = null;
    /**
     * Draws on `workBitmap`; null until the first `setImageBitmap`, and while it is null `onDraw`
     * does nothing beyond the base drawing.
     */
    public Canvas canvas;
    /**
     * Size of the last bitmap set; the flood fill sizes and indexes its pixel array with these, so
     * they must match the bitmap being filled.
     */
    public int bitmapWidth;
    public int imageHeight;
    /**
     * Mode codes compared against `mode` and stored in `modeHistory`: 1 erase, 2 fill, 3 lasso, 4
     * pattern; `defaultMode` (0) is what `getLastChangeMode` reports with no steps.
     */
    public int eraseMode = 1;
    public int lassoMode = 3;
    public int mode = eraseMode;
    public int defaultMode = 0;
    public int patternMode = 4;
    public int fillMode = 2;
    /**
     * Largest difference, checked separately for red, green and blue, at which a pixel still
     * matches the tapped color; alpha is not compared.
     */
    public int colorThreshold = 30;
    /**
     * Current edit point in view coordinates, already moved up by `offset` from the finger
     * position.
     */
    public float touchX = 100, touchY = 100;
    /**
     * Color under the last fill tap, shared across instances because it is static; `startFill`
     * reuses it to refill with a new threshold.
     */
    public static int pickedColor;
    /**
     * One of four parallel lists with `pathHistory`, `modeHistory` and `squareHistory`: entry i of
     * each describes step i, and every insert or remove in this class touches all four at the same
     * index, so their lengths stay equal.
     */
    public ArrayList<Integer> brushSizeHistory = new ArrayList<>();
    /**
     * Stroke width in view pixels at the current zoom, derived as `brushRadiusBase /
     * currentScale`; `brushRadiusBase` holds the unzoomed size in pixels, e.g. 36 at zoom 2 gives
     * 18.
     */
    public int brushRadius = 18;
    public int brushRadiusBase = 18;
    public ArrayList<Boolean> squareHistory = new ArrayList<>();
    /**
     * Path for each step; fill steps store an empty `Path` whose identity keys `stepResults`, and
     * lasso steps store a copy of the outline.
     */
    public ArrayList<Path> pathHistory = new ArrayList<>();
    /**
     * Index of the last applied step, -1 when none; entries above it are steps that redo can bring
     * back.
     */
    public int historyIndex = -1;
    /**
     * The image right after each fill or lasso step, keyed by that step's entry in `pathHistory`,
     * since replay cannot redo those steps from a path. A dropped step's entry goes with it.
     */
    public Map<Path, Bitmap> stepResults = new WeakHashMap<>();
    /**
     * True while a fill task runs; both fill entry points check it, so a second fill cannot start
     * until `onPostExecute` clears it.
     */
    public boolean isProcessing = false;
    /**
     * Set by every erase or pattern touch so the next `onDraw` paints `currentPath` onto the
     * bitmap, which shows the stroke while the finger is still down.
     */
    public boolean needsCommit = false;
    /**
     * Stroke being drawn; set to null after ACTION_UP commits it, which also stops `onDraw` from
     * painting it again.
     */
    public Path currentPath = new Path();
    /**
     * Set by a stroke move and cleared by the follow-up pass near the end of `onTouch`.
     */
    public boolean strokeMoved = false;
    public BitmapShader eraserShader;
    public boolean squareBrush = false;
    public Context context;
    /**
     * Told after each history change whether undo and redo are possible, with the number of steps
     * each could take: `historyIndex + 1` for undo and the list size minus that for redo.
     */
    public UndoRedoListener undoRedoListener;
    /**
     * While true, `onDraw` skips committing `currentPath`; the setters for offset, radius and
     * square shape and the first fill task set it, and each `onDraw` clears it.
     */
    public boolean needsRefresh = false;
    /**
     * Zoom of the parent view from the last gesture; sizes are divided by it so they keep the same
     * size on screen while the view is scaled.
     */
    public float currentScale = 1;
    /**
     * Stroke paint; `createStrokePaint` replaces it on every call, so settings made directly on it
     * last only until the next stroke is drawn.
     */
    public Paint drawPaint = new Paint();
    public Paint cursorPaint = new Paint();
    public ProgressDialog progressDialog = null;
    public MultiTouchDetector gestureDetector;
    /**
     * Bounds for the parent view's zoom, enforced in `applyTransform`; the lower bound of 0.5 also
     * keeps the zoom passed to `scaleValue` from gestures above zero.
     */
    public float maxScale = 8f;
    public float minScale = 0.5f;
    public ArrayList<Integer> modeHistory = new ArrayList<>();
    /**
     * Bitmap position of the last fill tap inside the image, the start point of both fill tasks.
     */
    public Point lastTouchPoint;
    /**
     * Vertical gap between finger and edit point: `offsetBase` is in dp as given to `setOffset`,
     * and `offset` is that in pixels divided by `currentScale`.
     */
    public int offset = 200;
    public int offsetBase = 200;
    /**
     * Side of the screen on which `drawBrushPreview` places the magnifier; it only flips when the
     * edit point comes near the top.
     */
    public boolean leftSide = true;
    public Paint handlePaint = new Paint();
    /**
     * True once a lasso outline is closed on ACTION_UP; `finishLasso` refuses to cut without it,
     * and `setMODE`, `undo` and `redo` clear it.
     */
    public boolean hasPendingPath = false;
    /**
     * True from lasso ACTION_DOWN until `finishLasso` records the cut as a step; while false, a
     * further `finishLasso` redoes the cut from `lassoBackupBitmap` instead of adding a step.
     */
    public boolean lassoInProgress = false;
    /**
     * Passed to `commitPath` as `fillInside`: true clears the inside of the outline, false clears
     * everything outside it.
     */
    public boolean lassoAutoClose = true;
    public float lassoStartX, lassoStartY;
    /**
     * False while a lasso outline is being drawn, which is when `onDraw` shows the dashed outline;
     * `commitPath` and mode changes set it back to true.
     */
    public boolean shapeReady = true;
    /**
     * Whether `setImageBitmap` registers this view as its own touch listener.
     */
    public boolean touchEnabled = true;
    public int screenWidth;
    /**
     * Gate the parts of a gesture that `PanZoomListener` passes on; a disabled part is sent as no
     * scaling or no movement.
     */
    public boolean scaleEnabled = true;
    public boolean rotateEnabled = true;
    public boolean translateEnabled = true;
    public Paint lassoPaint=new Paint();
    public Path lassoPath = new Path();
    /**
     * Image just before the last lasso cut, so the cut can be redone with the other inside or
     * outside choice; freed when the mode leaves lasso.
     */
    public Bitmap lassoBackupBitmap = null;
    /**
     * Outline width for the cursor, lasso and magnifier frame, 2 dp in pixels, divided by the zoom
     * where it is used.
     */
    public int strokeWidthBase = DimensUtil.dpToPx(getContext(), 2);
    /**
     * Size of the fill and lasso crosshair; `initView` sets both values to 50 dp in pixels and
     * `applyScale` divides the base by the zoom.
     */
    public int handleSize = 18;
    public int handleSizeBase = 18;

    /**
     * Receives undo and redo availability after each history change; `position` is the count of
     * steps that could be undone or redone.
     */
    public interface UndoRedoListener {
        void onUndoStateChanged(boolean available, int position);
        void onRedoStateChanged(boolean available, int position);
    }

    /**
     * `onTouchAction` gets the raw action of every single-pointer event; `onModeChanged` gets the
     * current mode after a history change, or 5 when a lasso outline is closed.
     */
    public interface ActionListener {
        void onTouchAction(int actionId);
        void onModeChanged(int newMode);
    }

    /**
     * Magnifier view that `drawBrushPreview` configures; with none set the preview is skipped.
     */
    public ShaderView shaderView = null;
    public ActionListener actionListener;


    public void setShaderView(ShaderView view) {
        this.shaderView = view;
    }

    /**
     * Configures the magnifier to show `workBitmap` 1.5 times larger than on screen around the
     * edit point, centred 75 dp from the top and 75 dp from the left or right edge. The shader
     * matrix first scales about (touchX, touchY), which leaves that point fixed, then shifts it
     * onto the magnifier centre: with touch (300, 500) and centre (150, 150), the shift is (-150,
     * -350).
     */
    public final void drawBrushPreview(float touchX, float touchY, float rawX, float rawY, Paint handlePaint, boolean showZoom) {
        if (shaderView != null) {
            Paint paint = new Paint();

            // The side changes only while the edit point is within 300 dp of the top: within 180
            // dp of the left edge the magnifier goes right, within 180 dp of the right edge it
            // goes left.
            if (rawY - offset < DimensUtil.dpToPx(context, 300)) {
                if (rawX < DimensUtil.dpToPx(context, 180)) leftSide = false;
                if (rawX > screenWidth - DimensUtil.dpToPx(context, 180)) leftSide = true;
            }

            float zoomFactor = (1.5f);
            BitmapShader shader = new BitmapShader(workBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(shader);

            Matrix matrix = new Matrix();
            matrix.postScale(currentScale * zoomFactor, currentScale * zoomFactor, touchX, touchY);

            float offsetX = leftSide ? DimensUtil.dpToPx(context, 75) : screenWidth - DimensUtil.dpToPx(context, 75);
            float offsetY = DimensUtil.dpToPx(context, 75);

            matrix.postTranslate(
                    -(touchX - offsetX),
                    -(touchY - offsetY)
            );

            shader.setLocalMatrix(matrix);
            drawPaint.setShader(shader);

            // The handle width is the base divided by the zoom and again by 1.5, e.g. 4 px at zoom
            // 1 gives about 1.78.
            handlePaint.setStrokeWidth(scaleValue(strokeWidthBase, zoomFactor)/zoomFactor);
            // Integer division happens before scaling: a base of 36 gives 18, times 1.5 is 27.
            shaderView.configure(paint, handlePaint, (int) (brushRadiusBase / 2 * zoomFactor), showZoom, leftSide, squareBrush);
        }
    }

    /**
     * Static accessors from here down read or set one field of the given view; the inner fill
     * tasks call them with `LogicView.this`, and the setters return the value just stored.
     */
    public static int getCurrentIndex(LogicView view) {
        return view.historyIndex;
    }

    public static int setCurrentIndex(LogicView view, int value) {
        return view.historyIndex = value;
    }

    public static ArrayList getPathHistory(LogicView view) {
        return view.pathHistory;
    }

    public static boolean setProcessing(LogicView view, boolean value) {
        return view.isProcessing = value;
    }

    public static boolean setNeedsRefresh(LogicView view, boolean value) {
        return view.needsRefresh = value;
    }

    /**
     * Mode of the step at `historyIndex`, or `defaultMode` when no step is applied.
     */
    public int getLastChangeMode() {
        if (historyIndex < 0) return defaultMode;
        return modeHistory.get(historyIndex);
    }

    public static ActionListener getActionListener(LogicView view) {
        return view.actionListener;
    }

    public static int getMode(LogicView view) {
        return view.mode;
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    public static void applyTransformTo(LogicView view, View target, TransformState state) {
        view.applyTransform(target, state);
    }

    public static int getBrushRadius(LogicView view) {
        return view.brushRadius;
    }

    public static ArrayList getBrushSizeHistory(LogicView view) {
        return view.brushSizeHistory;
    }

    public static int getFillMode(LogicView view) {
        return view.fillMode;
    }

    public static ArrayList getModeHistory(LogicView view) {
        return view.modeHistory;
    }

    public static boolean isSquareBrush(LogicView view) {
        return view.squareBrush;
    }

    public static ArrayList getSquareHistory(LogicView view) {
        return view.squareHistory;
    }

    public static int getColorThreshold(LogicView view) {
        return view.colorThreshold;
    }

    public static UndoRedoListener getUndoRedoListener(LogicView view) {
        return view.undoRedoListener;
    }

    /**
     * Turns multi-touch gestures into a `TransformState` for the view the detector reports, which
     * `onTouch` passes as this view's parent; movement and pivot are measured from where the
     * gesture began.
     */
    public class PanZoomListener extends MultiTouchDetector.Listener {
        public float startX;
        public float startY;
        public Vector2D startPoint = new Vector2D();

        /**
         * Records the gesture's start position and centre; returning true accepts the gesture.
         */
        @Override
        public boolean onGestureStart(View view, MultiTouchDetector detector) {
            startX = detector.getX();
            startY = detector.getY();
            startPoint.set(detector.getCenter());
            return true;
        }

        /**
         * Builds the transform for one move: the detector's scale (or 1 when scaling is off), the
         * offset from the start position (or 0 when moving is off), and the start position as
         * pivot, then applies it.
         */
        @Override
        public boolean onGestureMove(View view, MultiTouchDetector detector) {
            TransformState state = new TransformState();
            state.scaleFactor = scaleEnabled ? detector.getScale() : 1f;
            if (rotateEnabled) {
                Vector2D.angleBetween(startPoint, detector.getCenter());
            }
            state.deltaX = translateEnabled ? (detector.getX() - startX) : 0f;
            state.deltaY = translateEnabled ? (detector.getY() - startY) : 0f;
            state.pivotX = startX;
            state.pivotY = startY;
            state.minScale = minScale;
            state.maxScale = maxScale;
            applyTransformTo(LogicView.this, view, state);
            return false;
        }
    }

    /**
     * Values for one gesture step; the zoom bounds travel with it so `applyTransform` can clamp.
     */
    public class TransformState {
        public float scaleFactor;
        public float deltaX;
        public float deltaY;
        public float pivotX;
        public float pivotY;
        public float minScale;
        public float maxScale;
    }

    /**
     * `mapVectors` applies the view's scale and rotation but not its translation, so a delta in
     * the view's own coordinates becomes a shift in the parent's: at zoom 2 a delta of (10, 0)
     * adds 20 to the X translation.
     */
    public static void translateView(View v, float deltaX, float deltaY) {
        final float[] coords = new float[]{deltaX, deltaY};
        v.getMatrix().mapVectors(coords);
        v.setTranslationX(v.getTranslationX() + coords[0]);
        v.setTranslationY(v.getTranslationY() + coords[1]);
    }

    /**
     * Moves the pivot without a visible jump: it maps the view's origin before and after the
     * change and subtracts the difference from the translation; nothing happens when the pivot is
     * already there.
     */
    public static void setPivotView(View v, float pivotX, float pivotY) {
        if ((v.getPivotX() != pivotX) || (v.getPivotY() != pivotY)) {
            final float[] prevPoint = new float[]{0.0f, 0.0f};
            v.getMatrix().mapPoints(prevPoint);
            v.setPivotX(pivotX);
            v.setPivotY(pivotY);
            final float[] currPoint = new float[]{0.0f, 0.0f};
            v.getMatrix().mapPoints(currPoint);
            final float dx = currPoint[0] - prevPoint[0];
            final float dy = currPoint[1] - prevPoint[1];
            v.setTranslationX(v.getTranslationX() - dx);
            v.setTranslationY(v.getTranslationY() - dy);
        }
    }

    /**
     * Both constructors finish in `initView`.
     */
    public LogicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LogicView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Needs an `Activity` context, since it casts to one to read the screen width. Brush and
     * handle sizes are converted from dp to pixels here, so the fields' starting values are dp.
     * `drawPaint` starts as a round eraser using CLEAR, and the lasso paint draws dashes of 10 on
     * and 20 off.
     */
    public final void initView(Context context) {
        gestureDetector = new MultiTouchDetector(new PanZoomListener());
        this.context = context;
        setFocusable(true);
        setFocusableInTouchMode(true);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        brushRadius = DimensUtil.dpToPx(getContext(), brushRadius);
        brushRadiusBase = DimensUtil.dpToPx(getContext(), brushRadiusBase);
        handleSize = DimensUtil.dpToPx(getContext(), 50);
        handleSizeBase = DimensUtil.dpToPx(getContext(), 50);
        drawPaint.setAlpha(0);
        drawPaint.setColor(Color.TRANSPARENT);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);
        drawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        drawPaint.setAntiAlias(true);
        drawPaint.setStrokeWidth(scaleValue(brushRadiusBase, currentScale));
        cursorPaint = new Paint();
        cursorPaint.setAntiAlias(true);
        cursorPaint.setColor(Color.RED);
        cursorPaint.setAntiAlias(true);
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setStrokeJoin(Paint.Join.MITER);
        cursorPaint.setStrokeWidth(scaleValue(strokeWidthBase, currentScale));
        lassoPaint = new Paint();
        lassoPaint.setAntiAlias(true);
        lassoPaint.setColor(Color.RED);
        lassoPaint.setAntiAlias(true);
        lassoPaint.setStyle(Paint.Style.STROKE);
        lassoPaint.setStrokeJoin(Paint.Join.MITER);
        lassoPaint.setStrokeWidth(scaleValue(strokeWidthBase, currentScale));
        lassoPaint.setPathEffect(new DashPathEffect(new float[]{10, 20}, 0));
    }

    public boolean isSquare() {
        return squareBrush;
    }

    /**
     * The order matters: the pivot moves first with compensation, then the translation, then the
     * scale is clamped and applied, e.g. a current 4 with factor 3 gives 12, clamped to 8.
     * `applyScale` then resizes the brush so it keeps its size on screen.
     */
    public final void applyTransform(View view, TransformState state) {
        // Pan pivot
        setPivotView(view, state.pivotX, state.pivotY);

        // Pan translation
        translateView(view, state.deltaX, state.deltaY);
        float newFactor= Math.max(state.minScale,
                        Math.min(state.maxScale, view.getScaleX() * state.scaleFactor));
        view.setScaleX(newFactor);
        view.setScaleY(newFactor);

        applyScale(newFactor);
        invalidate();
    }

    /**
     * Moves one step forward by rebuilding from `originalBitmap` and replaying up to the new
     * index. With 3 steps and index 0, redo gives index 1 and reports 2 to undo and 1 to redo;
     * once the index reaches the last entry, redo is reported as unavailable.
     */
    public void redo() {
        hasPendingPath = false;
        Log.i("testings", (historyIndex + 1 >= pathHistory.size()) + " Curindx " + historyIndex + " " + pathHistory.size());
        if (historyIndex + 1 < pathHistory.size()) {
            setImageBitmap(originalBitmap);
            historyIndex++;
            replayPaths();
            if (undoRedoListener != null) {
                undoRedoListener.onUndoStateChanged(true, historyIndex + 1);
                undoRedoListener.onRedoStateChanged(true, modeHistory.size() - (historyIndex + 1));
            }
            if (historyIndex + 1 >= pathHistory.size()) {
                if (undoRedoListener != null)
                    undoRedoListener.onRedoStateChanged(false, modeHistory.size() - (historyIndex + 1));
            }
        }
    }

    /**
     * Erase and pattern entries are drawn here; fill and lasso entries restore the image kept
     * after them. Each entry uses its own stored brush size and square flag, so later changes to
     * the brush do not alter replayed strokes.
     */
    public final void replayPaths() {
        // Steps are replayed in order on the current `canvas`; a fill or lasso entry swaps in a
        // new bitmap and canvas, so later strokes are drawn over its stored image.
        for (int i = 0; i <= historyIndex; i++) {
            if (modeHistory.get(i) == eraseMode || modeHistory.get(i) == patternMode) {
                // The history path is copied so the `reset` below leaves the stored entry intact.
                currentPath = new Path(pathHistory.get(i));
                drawPaint = createStrokePaint(modeHistory.get(i), brushSizeHistory.get(i), squareHistory.get(i));
                canvas.drawPath(currentPath, drawPaint);
                currentPath.reset();
            }

            if (modeHistory.get(i) == fillMode || modeHistory.get(i) == lassoMode) {
                // A step with no stored result gives null, which `setImageBitmap` ignores, so the
                // image stays as replayed so far.
                setImageBitmap(stepResults.get(pathHistory.get(i)));
            }
        }
    }

    /**
     * Restores `originalBitmap` first on every call, even with nothing to undo, then steps back
     * one and replays. With index 1 and 3 steps, undo gives index 0 and reports 1 to undo and 2 to
     * redo; at index -1 undo is reported as unavailable.
     */
    public void undo() {
        hasPendingPath = false;
        setImageBitmap(originalBitmap);
        Log.i("testings", "Performing UNDO Curindx " + historyIndex + "  " + pathHistory.size());
        if (historyIndex >= 0) {
            historyIndex--;
            replayPaths();
            Log.i("testings", " Curindx " + historyIndex + "  " + pathHistory.size());
            if (undoRedoListener != null) {
                undoRedoListener.onUndoStateChanged(true, historyIndex + 1);
                undoRedoListener.onRedoStateChanged(true, modeHistory.size() - (historyIndex + 1));
            }
            if (historyIndex < 0) {
                if (undoRedoListener != null)
                    undoRedoListener.onUndoStateChanged(false, historyIndex + 1);
            }
        }
    }

    /**
     * Re-derives zoom-dependent sizes from their bases: a 36 px brush at zoom 2 becomes 18, and an
     * offset of 200 dp at density 2 (400 px) becomes 200.
     */
    public void applyScale(float scale) {
        Log.i("testings", "Scale " + scale + "  Brushsize  " + brushRadius);
        currentScale = scale;
        brushRadius = (int) scaleValue(brushRadiusBase, currentScale);
        handleSize = (int) scaleValue(handleSizeBase, currentScale);
        offset = (int) scaleValue(DimensUtil.dpToPx(context, offsetBase), currentScale);
    }

    /**
     * Refills from the image kept before the last tap fill, using the current threshold; it needs
     * a prior tap fill while still in fill mode, so that `backupBitmap` exists, and no task
     * running.
     */
    public void startFill() {
        if (backupBitmap != null && !isProcessing) {
            isProcessing = true;
            new ReapplyFillTask(pickedColor).execute();
        }
    }

    /**
     * Keeps the image as it is now as the result of the step at `historyIndex`.
     */
    public final void keepStepResult() {
        // The copy is immutable, so later edits to `workBitmap` cannot change it; `historyIndex`
        // must point at a real entry.
        stepResults.put(pathHistory.get(historyIndex), workBitmap.copy(workBitmap.getConfig(), false));
    }

    /**
     * Divides by the zoom so a size stays fixed on screen, e.g. 36 at zoom 0.5 gives 72; callers
     * that cast to int truncate the result.
     */
    public float scaleValue(int input, float scale) {
        float scaledValue = input / scale;
        return scaledValue;
    }

    /**
     * Returns a mutable copy, so the caller's changes do not touch the edited image.
     */
    public Bitmap getFinalBitmap() {
        return workBitmap.copy(workBitmap.getConfig(), true);
    }

    /**
     * Returns the offset in dp as last given to `setOffset`, not the scaled pixel value.
     */
    public int getOffset() {
        return offsetBase;
    }

    /**
     * Draws the image, commits a pending stroke into `workBitmap` through the view's own `canvas`
     * field (not the `canvas` parameter), then draws the mode's cursor over the screen only.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.canvas != null) {
            // A stroke is committed only when a touch asked for it and no setting change is
            // pending; `needsCommit` is cleared so the same stroke is painted once per touch.
            if (!needsRefresh && needsCommit) {
                drawPaint = createStrokePaint(mode, brushRadius, squareBrush);
                if (currentPath != null) this.canvas.drawPath(currentPath, drawPaint);
                needsCommit = false;
            }


            // Fill cursor: a circle and crosshair at the edit point and a 7 dp dot at the finger
            // position, `offset` below it.
            if (mode == fillMode) {
                handlePaint = new Paint();
                handlePaint.setColor(Color.RED);
                cursorPaint.setStrokeWidth(scaleValue(strokeWidthBase, currentScale));
                canvas.drawCircle(touchX, touchY, handleSize / 2, cursorPaint);
                canvas.drawCircle(touchX, touchY + offset, scaleValue(DimensUtil.dpToPx(getContext(), 7), currentScale), handlePaint);
                handlePaint.setStrokeWidth(scaleValue(DimensUtil.dpToPx(getContext(), 1),currentScale));
                canvas.drawLine(touchX - handleSize / 2, touchY, touchX + handleSize / 2, touchY, handlePaint);
                canvas.drawLine(touchX, touchY - handleSize / 2, touchX, touchY + handleSize / 2, handlePaint);
                shapeReady = true;
            }
            if (mode == lassoMode) {
                handlePaint = new Paint();
                handlePaint.setColor(Color.RED);
                cursorPaint.setStrokeWidth(scaleValue(strokeWidthBase, currentScale));
                canvas.drawCircle(touchX, touchY, handleSize / 2, cursorPaint);
                canvas.drawCircle(touchX, touchY + offset, scaleValue(DimensUtil.dpToPx(getContext(), 7), currentScale), handlePaint);
                handlePaint.setStrokeWidth(scaleValue(DimensUtil.dpToPx(getContext(), 1),currentScale));
                canvas.drawLine(touchX - handleSize / 2, touchY, touchX + handleSize / 2, touchY, handlePaint);
                canvas.drawLine(touchX, touchY - handleSize / 2, touchX, touchY + handleSize / 2, handlePaint);
                // The dashed outline shows only while a lasso is drawn or awaits `finishLasso`.
                if (!shapeReady) {
                    lassoPaint.setStrokeWidth(scaleValue(strokeWidthBase, currentScale));
                    canvas.drawPath(lassoPath, lassoPaint);
                }
            }
            if (mode == eraseMode || mode == patternMode) {
                handlePaint = new Paint();
                handlePaint.setColor(Color.RED);
                cursorPaint.setStrokeWidth(scaleValue(strokeWidthBase, currentScale));
                // The cursor outline matches the brush: a square of side `brushRadius` or a circle
                // of diameter `brushRadius`, e.g. 36 gives a circle of radius 18.
                if (squareBrush) {
                    int half = brushRadius / 2;
                    canvas.drawRect(touchX - half, touchY - half, touchX + half, touchY + half, cursorPaint);
                } else {
                    canvas.drawCircle(touchX, touchY, brushRadius / 2, cursorPaint);
                }

                canvas.drawCircle(touchX, touchY + offset, scaleValue(DimensUtil.dpToPx(getContext(), 7), currentScale), handlePaint); // center dot
            }

            needsRefresh = false;
        }
    }

    /**
     * Builds a fresh paint for a stroke, from a history entry or the current brush, and stores it
     * in `drawPaint` too. A square brush fills the rectangles stamped along the path; a round
     * brush strokes it with width `brushRadius`. Erase clears pixels with CLEAR, pattern paints
     * with `EraserActivity.patternShader`, and any other mode gets a paint with neither.
     */
    public final Paint createStrokePaint(int mode, int brushRadius, boolean squareBrush) {
        Paint paint = drawPaint = new Paint();
        paint.setAlpha(0);

        if (squareBrush) {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setStrokeJoin(Paint.Join.MITER);
            paint.setStrokeCap(Paint.Cap.SQUARE);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(brushRadius);
        }

        paint.setAntiAlias(true);
        if (mode == eraseMode) {
            paint.setColor(Color.TRANSPARENT);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        if (mode == patternMode) {
            paint.setColor(Color.WHITE);
            eraserShader = EraserActivity.patternShader;
            paint.setShader(eraserShader);
        }
        return paint;
    }

    /**
     * With `fillInside` true, a transparent source drawn with SRC_IN leaves every covered pixel
     * transparent. With false, only the inside is kept: the image is copied, the whole bitmap
     * cleared, the outline drawn as an opaque mask, then the copy drawn with SRC_IN so image
     * pixels survive only where the mask is. Antialiasing gives soft edges either way.
     */
    public final void commitPath(Path path, boolean fillInside) {
        Log.i("testings", fillInside + " New PAth false " + path.isEmpty());
        if (fillInside) {
            // Clear the area inside the path
            Paint fillPaint = new Paint();
            fillPaint.setAntiAlias(true);
            fillPaint.setColor(Color.TRANSPARENT);
            fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawPath(path, fillPaint);
        } else {
            // Fill outside: clear area outside the loop
            Bitmap backup = workBitmap.copy(workBitmap.getConfig(), true);
            Canvas c = new Canvas(backup);
            c.drawBitmap(workBitmap, 0, 0, null);
            // CLEAR empties every pixel whatever the color argument is.
            canvas.drawColor(defaultMode, PorterDuff.Mode.CLEAR);
            Paint p = new Paint();
            p.setAntiAlias(true);
            canvas.drawPath(path, p);
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(backup, 0, 0, p);
            backup.recycle();
        }
        shapeReady = true;
    }


    /**
     * The first call after an outline is closed saves the image, cuts, and records the cut as a
     * new step after `historyIndex`, dropping redo entries. Later calls for the same outline
     * restore the saved image and cut again with the new choice, without a new step. Both then
     * store the result for the current step, so replay can restore it.
     */
    public void finishLasso(boolean auto) {
        lassoAutoClose = auto;
        if (hasPendingPath) {
            Log.i("testings", " draw lassso   on up ");
            if (lassoInProgress) {
                lassoBackupBitmap = workBitmap.copy(workBitmap.getConfig(), true);
                commitPath(lassoPath, lassoAutoClose);
                pathHistory.add(historyIndex + 1, new Path(lassoPath));
                brushSizeHistory.add(historyIndex + 1, brushRadius);
                modeHistory.add(historyIndex + 1, mode);
                squareHistory.add(historyIndex + 1, squareBrush);
                historyIndex++;
                clearNextChanges();
                invalidate();
                lassoInProgress = false;

            } else {
                Log.i("testings", " New PAth false ");
                setImageBitmap(lassoBackupBitmap);
                commitPath(lassoPath, lassoAutoClose);
            }
            keepStepResult();
        } else {
            // With no closed outline the user is warned and nothing changes.
            Toast.makeText(context, context.getResources().getString(R.string.warn_draw_path), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Runs the first fill for a tap: keeps a copy of the image for later refills, clears the
     * matching region of `workBitmap` in place, and records a fill step. A dialog that cannot be
     * cancelled stays up while it runs.
     */
    public class FloodFillTask extends AsyncTask<Void, Void, Bitmap> {
        public int fillColor;
        public Vector<Point> changedPixels;

        public FloodFillTask(int fillColor) {
            this.fillColor = fillColor;
        }

        /**
         * Zero never matches, and the fill writes `Color.TRANSPARENT` (0), so cleared pixels are
         * never matched again and the scan ends. Example with a threshold of 30: 0xFF808080 and
         * 0xFF9A8080 differ by 26 in red only, so they match.
         */
        public boolean isSimilarColor(int pixelColor, int fillColor) {
            if (pixelColor == 0 || fillColor == 0) return false;
            if (pixelColor == fillColor) return true;
            int redDiff = Math.abs(Color.red(pixelColor) - Color.red(fillColor));
            int greenDiff = Math.abs(Color.green(pixelColor) - Color.green(fillColor));
            int blueDiff = Math.abs(Color.blue(pixelColor) - Color.blue(fillColor));
            return redDiff <= getColorThreshold(LogicView.this) && greenDiff <= getColorThreshold(LogicView.this) && blueDiff <= getColorThreshold(LogicView.this);
        }

        /**
         * Scanline fill: each queued point that still matches is cleared along with its run to the
         * west and then to the east, and matching pixels above and below the run are queued.
         * Duplicates in the queue cost little because a cleared pixel fails the match. The start
         * point must lie inside the bitmap, and `bitmapWidth` and `imageHeight` must be the size
         * of `image`.
         */
        public final void floodFill(Bitmap image, Point startPoint, int fillColor, int replacementColor) {
            if (fillColor == 0) return;
            int width = bitmapWidth;
            int height = imageHeight;
            int[] pixelColors = new int[width * height];
            image.getPixels(pixelColors, 0, width, 0, 0, width, height);
            Queue<Point> queue = new LinkedList<>();
            queue.add(startPoint);
            while (queue.size() > 0) {
                Point currentPoint = (Point) queue.poll();
                if (isSimilarColor(pixelColors[pixelIndex(currentPoint.x, currentPoint.y, bitmapWidth)], fillColor)) {
                    Point eastPoint = new Point(currentPoint.x + 1, currentPoint.y);
                    // `x >= 0` is checked first, so the west walk never reads before the start of
                    // its row.
                    while (currentPoint.x >= 0 && isSimilarColor(pixelColors[pixelIndex(currentPoint.x, currentPoint.y, bitmapWidth)], fillColor)) {
                        pixelColors[pixelIndex(currentPoint.x, currentPoint.y, bitmapWidth)] = replacementColor;
                        changedPixels.add(new Point(currentPoint.x, currentPoint.y));
                        if (currentPoint.y > 0 && isSimilarColor(pixelColors[pixelIndex(currentPoint.x, currentPoint.y - 1, bitmapWidth)], fillColor)) {
                            queue.add(new Point(currentPoint.x, currentPoint.y - 1));
                        }
                        if (currentPoint.y < imageHeight - 1 && isSimilarColor(pixelColors[pixelIndex(currentPoint.x, currentPoint.y + 1, bitmapWidth)], fillColor)) {
                            queue.add(new Point(currentPoint.x, currentPoint.y + 1));
                        }
                        // The polled point itself moves west; the east walk uses its own point
                        // made above.
                        currentPoint.x--;
                    }
                    while (eastPoint.x < bitmapWidth && isSimilarColor(pixelColors[pixelIndex(eastPoint.x, eastPoint.y, bitmapWidth)], fillColor)) {
                        pixelColors[pixelIndex(eastPoint.x, eastPoint.y, bitmapWidth)] = replacementColor;
                        changedPixels.add(new Point(eastPoint.x, eastPoint.y));
                        if (eastPoint.y > 0 && isSimilarColor(pixelColors[pixelIndex(eastPoint.x, eastPoint.y - 1, bitmapWidth)], fillColor)) {
                            queue.add(new Point(eastPoint.x, eastPoint.y - 1));
                        }
                        if (eastPoint.y < imageHeight - 1 && isSimilarColor(pixelColors[pixelIndex(eastPoint.x, eastPoint.y + 1, bitmapWidth)], fillColor)) {
                            queue.add(new Point(eastPoint.x, eastPoint.y + 1));
                        }
                        eastPoint.x++;
                    }
                }
            }
            // Writes all changed pixels back in one call.
            image.setPixels(pixelColors, 0, bitmapWidth, 0, 0, bitmapWidth, imageHeight);
        }

        /**
         * Runs off the main thread, and the new fill step gets an empty `Path` as its key.
         * Example: with 3 steps and index 0, the step is inserted at 1, the index becomes 1, and
         * `updateHistory` removes the two older entries now at 2 and 3.
         */
        @Override
        public Bitmap doInBackground(Void... voids) {
            if (fillColor != 0) {
                changedPixels = new Vector<>();
                // The copy made here is the source `ReapplyFillTask` refills from.
                backupBitmap = workBitmap.copy(workBitmap.getConfig(), true);
                floodFill(workBitmap, new Point(lastTouchPoint.x, lastTouchPoint.y), fillColor, Color.TRANSPARENT);
                getPathHistory(LogicView.this).add(getCurrentIndex(LogicView.this) + 1, new Path());
                getBrushSizeHistory(LogicView.this).add(getCurrentIndex(LogicView.this) + 1, getBrushRadius(LogicView.this));
                getModeHistory(LogicView.this).add(getCurrentIndex(LogicView.this) + 1, getFillMode(LogicView.this));
                getSquareHistory(LogicView.this).add(getCurrentIndex(LogicView.this) + 1, isSquareBrush(LogicView.this));
                setCurrentIndex(LogicView.this, getCurrentIndex(LogicView.this) + 1);
                keepStepResult();
                updateHistory();
                // Makes the next `onDraw` skip committing any leftover stroke path.
                setNeedsRefresh(LogicView.this, true);
                Log.i("testing", "Time : " + fillColor + "  " + getCurrentIndex(LogicView.this) + "   " + getPathHistory(LogicView.this).size());
            }
            return null;
        }

        /**
         * Drops every entry after `historyIndex`: `i` stays fixed while later entries shift down
         * onto it, and `sz` is re-read each pass, so the loop ends once the size reaches `i`. It
         * then reports undo available and redo unavailable, and tells the action listener the
         * mode.
         */
        public final void updateHistory() {
            int sz = getPathHistory(LogicView.this).size();
            Log.i("testings", " Curindx " + getCurrentIndex(LogicView.this) + " Size " + sz);
            for (int i = getCurrentIndex(LogicView.this) + 1; i < sz; sz = getPathHistory(LogicView.this).size()) {
                Log.i("testings", " indx " + i);
                getPathHistory(LogicView.this).remove(i);
                getBrushSizeHistory(LogicView.this).remove(i);
                getModeHistory(LogicView.this).remove(i);
                getSquareHistory(LogicView.this).remove(i);
            }
            if (getUndoRedoListener(LogicView.this) != null) {
                getUndoRedoListener(LogicView.this).onUndoStateChanged(true, getCurrentIndex(LogicView.this) + 1);
                getUndoRedoListener(LogicView.this).onRedoStateChanged(false, getModeHistory(LogicView.this).size() - (getCurrentIndex(LogicView.this) + 1));
            }

            if (getActionListener(LogicView.this) != null) {
                getActionListener(LogicView.this).onModeChanged(getMode(LogicView.this));
            }
        }

        /**
         * Runs on the main thread after the fill: closes the dialog, redraws, and frees
         * `isProcessing` for the next fill.
         */
        @Override
        public void onPostExecute(Bitmap filledBitmap) {
            progressDialog.dismiss();
            progressDialog = null;
            invalidate();
            setProcessing(LogicView.this, false);
        }

        /**
         * Shows the dialog before the background work starts.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage(context.getResources().getString(R.string.processing) + "...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Repeats the last tap fill with the current settings, reading pixels from `backupBitmap` and
     * writing them to `workBitmap`, so pixels cleared by a wider earlier threshold come back with
     * a narrower one. When the latest step is a fill at the end of the history, that step is
     * updated in place instead of adding another.
     */
    public class ReapplyFillTask extends AsyncTask<Void, Void, Bitmap> {
        public int fillColor;
        public Vector<Point> changedPixels;

        public ReapplyFillTask(int fillColor) {
            this.fillColor = fillColor;
        }

        public boolean isSimilarColor(int pixelColor, int fillColor) {
            if (pixelColor == 0 || fillColor == 0) return false;
            if (pixelColor == fillColor) return true;
            int redDiff = Math.abs(Color.red(pixelColor) - Color.red(fillColor));
            int greenDiff = Math.abs(Color.green(pixelColor) - Color.green(fillColor));
            int blueDiff = Math.abs(Color.blue(pixelColor) - Color.blue(fillColor));
            return redDiff <= getColorThreshold(LogicView.this) && greenDiff <= getColorThreshold(LogicView.this) && blueDiff <= getColorThreshold(LogicView.this);
        }

        /**
         * Same scan as the first fill, except the source is the image kept before that fill and
         * the result replaces all of `workBitmap`.
         */
        public final void floodFill(Point startPoint, int fillColor, int replacementColor) {
            if (fillColor == 0) return;
            int width = bitmapWidth;
            int height = imageHeight;
            int[] pixelColors = new int[width * height];
            backupBitmap.getPixels(pixelColors, 0, width, 0, 0, width, height);
            Queue<Point> queue = new LinkedList<>();
            queue.add(startPoint);
            while (queue.size() > 0) {
                Point currentPoint = (Point) queue.poll();
                if (isSimilarColor(pixelColors[pixelIndex(currentPoint.x, currentPoint.y, bitmapWidth)], fillColor)) {
                    Point eastPoint = new Point(currentPoint.x + 1, currentPoint.y);
                    while (currentPoint.x >= 0 && isSimilarColor(pixelColors[pixelIndex(currentPoint.x, currentPoint.y, bitmapWidth)], fillColor)) {
                        pixelColors[pixelIndex(currentPoint.x, currentPoint.y, bitmapWidth)] = replacementColor;
                        changedPixels.add(new Point(currentPoint.x, currentPoint.y));
                        if (currentPoint.y > 0 && isSimilarColor(pixelColors[pixelIndex(currentPoint.x, currentPoint.y - 1, bitmapWidth)], fillColor)) {
                            queue.add(new Point(currentPoint.x, currentPoint.y - 1));
                        }
                        if (currentPoint.y < imageHeight - 1 && isSimilarColor(pixelColors[pixelIndex(currentPoint.x, currentPoint.y + 1, bitmapWidth)], fillColor)) {
                            queue.add(new Point(currentPoint.x, currentPoint.y + 1));
                        }
                        currentPoint.x--;
                    }
                    while (eastPoint.x < bitmapWidth && isSimilarColor(pixelColors[pixelIndex(eastPoint.x, eastPoint.y, bitmapWidth)], fillColor)) {
                        pixelColors[pixelIndex(eastPoint.x, eastPoint.y, bitmapWidth)] = replacementColor;
                        changedPixels.add(new Point(eastPoint.x, eastPoint.y));
                        if (eastPoint.y > 0 && isSimilarColor(pixelColors[pixelIndex(eastPoint.x, eastPoint.y - 1, bitmapWidth)], fillColor)) {
                            queue.add(new Point(eastPoint.x, eastPoint.y - 1));
                        }
                        if (eastPoint.y < imageHeight - 1 && isSimilarColor(pixelColors[pixelIndex(eastPoint.x, eastPoint.y + 1, bitmapWidth)], fillColor)) {
                            queue.add(new Point(eastPoint.x, eastPoint.y + 1));
                        }
                        eastPoint.x++;
                    }
                }
            }
            workBitmap.setPixels(pixelColors, 0, bitmapWidth, 0, 0, bitmapWidth, imageHeight);
        }

        @Override
        public Bitmap doInBackground(Void... voids) {
            if (fillColor != 0) {
                changedPixels = new Vector<>();
                floodFill(new Point((int) lastTouchPoint.x, (int) lastTouchPoint.y), fillColor, Color.TRANSPARENT);
                // A new history step is recorded unless the latest step is already a fill
                if (getCurrentIndex(LogicView.this) < 0) {
                    getPathHistory(LogicView.this).add(getCurrentIndex(LogicView.this) + 1, new Path());
                    getBrushSizeHistory(LogicView.this).add(getCurrentIndex(LogicView.this) + 1, getBrushRadius(LogicView.this));
                    getModeHistory(LogicView.this).add(getCurrentIndex(LogicView.this) + 1, getFillMode(LogicView.this));
                    getSquareHistory(LogicView.this).add(getCurrentIndex(LogicView.this) + 1, isSquareBrush(LogicView.this));
                    setCurrentIndex(LogicView.this, getCurrentIndex(LogicView.this) + 1);
                    updateHistory();

                } else if (!(((Integer) getModeHistory(LogicView.this).get(getCurrentIndex(LogicView.this))).intValue() == getFillMode(LogicView.this) && getCurrentIndex(LogicView.this) == getModeHistory(LogicView.this).size() - 1)) {
                    // Reached only when the current step is not a fill at the end of the history;
                    // e.g. with 3 entries, index 2 and a fill at 2, step 2 is reused instead.
                    getPathHistory(LogicView.this).add(getCurrentIndex(LogicView.this) + 1, new Path());
                    getBrushSizeHistory(LogicView.this).add(getCurrentIndex(LogicView.this) + 1, getBrushRadius(LogicView.this));
                    getModeHistory(LogicView.this).add(getCurrentIndex(LogicView.this) + 1, getFillMode(LogicView.this));
                    getSquareHistory(LogicView.this).add(getCurrentIndex(LogicView.this) + 1, isSquareBrush(LogicView.this));
                    setCurrentIndex(LogicView.this, getCurrentIndex(LogicView.this) + 1);
                    updateHistory();

                }
                // When no step was added, this replaces the stored result of the current fill
                // step, so undo and redo show the latest refill.
                keepStepResult();
                Log.i("testing", "Time : " + fillColor + "  " + getCurrentIndex(LogicView.this) + "   " + getPathHistory(LogicView.this).size());
            }
            return null;
        }

        /**
         * Same trimming and undo/redo report as the first fill's `updateHistory`, without the mode
         * callback.
         */
        public final void updateHistory() {
            int sz = getPathHistory(LogicView.this).size();
            Log.i("testings", " Curindx " + getCurrentIndex(LogicView.this) + " Size " + sz);
            for (int i = getCurrentIndex(LogicView.this) + 1; i < sz; sz = getPathHistory(LogicView.this).size()) {
                Log.i("testings", " indx " + i);
                getPathHistory(LogicView.this).remove(i);
                getBrushSizeHistory(LogicView.this).remove(i);
                getModeHistory(LogicView.this).remove(i);
                getSquareHistory(LogicView.this).remove(i);
            }
            if (getUndoRedoListener(LogicView.this) != null) {
                getUndoRedoListener(LogicView.this).onUndoStateChanged(true, getCurrentIndex(LogicView.this) + 1);
                getUndoRedoListener(LogicView.this).onRedoStateChanged(false, getModeHistory(LogicView.this).size() - (getCurrentIndex(LogicView.this) + 1));
            }
        }

        /**
         * Closes the dialog, redraws, and frees `isProcessing` for the next fill.
         */
        @Override
        public void onPostExecute(Bitmap filledBitmap) {
            progressDialog.dismiss();
            invalidate();
            setProcessing(LogicView.this, false);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage(context.getResources().getString(R.string.processing) + "...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Edits come only from single-pointer events, handled per mode, and in every mode the edit
     * point is `offset` above the finger. Every event then reaches the gesture detector, except
     * lasso or stroke events with an unhandled action, which return false early.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        int pointerCount = event.getPointerCount();
        if (pointerCount == 1) {

            if (actionListener != null) {
                actionListener.onTouchAction(event.getAction());
            }
            // Fill: down and move only redraw the cursor, and lifting inside the bitmap picks the
            // color there and starts a fill unless one is running; `shapeReady` is reset on each
            // fill event.
            if (mode == fillMode) {
                shapeReady = false;
                touchX = event.getX();
                touchY = event.getY() - offset;
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        invalidate();
                    }
                    break;
                    case MotionEvent.ACTION_MOVE:
                        invalidate();
                        break;
                    case MotionEvent.ACTION_UP: {
                        // Points outside the bitmap's width and height are ignored, so `getPixel`
                        // is never called out of range.
                        if (!(touchX < 0 || touchY < 0 || touchX >= workBitmap.getWidth() || touchY >= workBitmap.getHeight())) {
                            lastTouchPoint = new Point((int) touchX, (int) touchY);
                            pickedColor = workBitmap.getPixel((int) touchX, (int) touchY);
                            if (!isProcessing) {
                                isProcessing = true;
                                new FloodFillTask(pickedColor).execute();
                            }
                        }
                        invalidate();
                    }
                    break;
                }
            }
            // Lasso: down starts a new outline, moves extend it, and up closes it back to the
            // start and marks it ready for `finishLasso`.
            if (mode == lassoMode) {
                touchX = event.getX();
                touchY = event.getY() - offset;
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        lassoInProgress = true;
                        shapeReady = false;
                        lassoStartX = touchX;
                        lassoStartY = touchY;
                        lassoPath = new Path();
                        lassoPath.moveTo(touchX, touchY);

                        invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE:
                        lassoPath.lineTo(touchX, touchY);
                        invalidate();
                        break;
                    case MotionEvent.ACTION_UP: {
                        lassoPath.lineTo(touchX, touchY);
                        // Closing the outline here means `finishLasso` hands `commitPath` a closed
                        // shape.
                        lassoPath.lineTo(lassoStartX, lassoStartY);
                        hasPendingPath = true;
                        invalidate();
                        if (actionListener != null) {
                            actionListener.onModeChanged(5);
                        }
                        break;
                    }
                    default:
                        return false;
                }

            }


            // Erase or pattern: every event marks the path for `onDraw` to paint and updates the
            // magnifier. A square brush stamps a square of side `brushRadius` at each event point;
            // a round brush joins the points with lines.
            if (mode == eraseMode || mode == patternMode) {
                int half = brushRadius / 2;

                touchX = event.getX();
                touchY = event.getY() - offset;
                needsCommit = true;
                cursorPaint.setStrokeWidth(scaleValue(strokeWidthBase, currentScale));
                drawBrushPreview(touchX, touchY, event.getRawX(), event.getRawY(), cursorPaint, true);
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        drawPaint.setStrokeWidth(brushRadius);
                        currentPath = new Path();
                        if (squareBrush) {
                            currentPath.addRect(touchX - half, touchY - half, touchX + half, touchY + half, Path.Direction.CW);
                        } else {
                            currentPath.moveTo(touchX, touchY);
                        }
                        invalidate();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (currentPath != null) {
                            Log.e("movetest", " In Action Move " + touchX + " " + touchY);
                            if (squareBrush) {
                                currentPath.addRect(touchX - half, touchY - half, touchX + half, touchY + half, Path.Direction.CW);
                            } else {
                                currentPath.lineTo(touchX, touchY);
                            }
                            invalidate(); // Redraw the screen
                            strokeMoved = true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        drawBrushPreview(touchX, touchY, event.getRawX(), event.getRawY(), cursorPaint, false);
                        if (currentPath != null) {
                            if (squareBrush) {
                                currentPath.addRect(touchX - half, touchY - half, touchX + half, touchY + half, Path.Direction.CW);
                            } else {
                                currentPath.lineTo(touchX, touchY);
                            }
                            // Committed here: the path is cleared before the next `onDraw`.
                            canvas.drawPath(currentPath, createStrokePaint(mode, brushRadius, squareBrush));
                            invalidate();
                            // Save to history
                            pathHistory.add(historyIndex + 1, new Path(currentPath));
                            brushSizeHistory.add(historyIndex + 1, brushRadius);
                            modeHistory.add(historyIndex + 1, mode);
                            squareHistory.add(historyIndex + 1, squareBrush);

                            // Resetting the live path leaves history intact, because history holds
                            // its own copy made just above.
                            currentPath.reset();
                            historyIndex++;
                            clearNextChanges();
                            currentPath = null; // reset for next path
                        }
                        break;
                    default:
                        return false;
                }
            }
        }
        // After a moved stroke, the current point is added to the path again, redo entries are
        // dropped and the move flag cleared; otherwise this only asks for a redraw.
        if (currentPath != null) {
            if (strokeMoved) {
                if (mode == eraseMode || mode == patternMode) {
                    int half = brushRadius / 2;

                    if (squareBrush) {
                        currentPath.addRect(touchX - half, touchY - half, touchX + half, touchY + half, Path.Direction.CW);
                    } else {
                        currentPath.lineTo(touchX, touchY);
                    }
                    invalidate();
                    clearNextChanges();
                    strokeMoved = false;
                } else {
                    invalidate();
                }
            } else {
                invalidate();
            }

        }
        // The detector gets the parent view, so pan and zoom transform the parent rather than this
        // view.
        gestureDetector.onTouchEvent((View) view.getParent(), event);
        invalidate();
        // Each event ends by reconfiguring the magnifier with `showZoom` false, after the erase
        // branch set it true for the same event.
        drawBrushPreview(touchX, touchY, event.getRawX(), event.getRawY(), cursorPaint, false);
        return true;
    }

    /**
     * Null is ignored. The first bitmap becomes `originalBitmap`, and every call draws the given
     * bitmap into a new bitmap of the same size and config with a new `canvas`, so the caller's
     * bitmap is not drawn on. The touch listener is registered again when touch is enabled.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        if (bm != null) {
            if (originalBitmap == null) {
                originalBitmap = bm.copy(bm.getConfig(), true);
            }
            bitmapWidth = bm.getWidth();
            imageHeight = bm.getHeight();
            workBitmap = Bitmap.createBitmap(bitmapWidth, imageHeight, bm.getConfig());
            canvas = new Canvas();
            canvas.setBitmap(workBitmap);
            canvas.drawBitmap(bm, 0, 0, null);
            boolean touchEnabledLoc = touchEnabled;
            if (touchEnabledLoc) {
                setTouchEnabled(touchEnabledLoc);
            }
            super.setImageBitmap(workBitmap);
        }
    }

    /**
     * Leaving fill mode frees the pre-fill copy, so `startFill` stops working; leaving lasso mode
     * resets the outline state and frees the pre-cut copy, so `finishLasso` can no longer redo a
     * cut.
     */
    public void setMODE(int newMode) {
        mode = newMode;
        if (mode != fillMode) {
            if (backupBitmap != null) {
                backupBitmap.recycle();
                backupBitmap = null;
            }
        }
        if (mode != lassoMode) {
            shapeReady = true;
            hasPendingPath = false;
            if (lassoBackupBitmap != null) {
                lassoBackupBitmap.recycle();
                lassoBackupBitmap = null;
            }
        }
    }

    /**
     * `newValue` is in dp: 150 at density 2 is 300 px, and at zoom 1.5 the offset becomes 200.
     */
    public void setOffset(int newValue) {
        offset = offsetBase = newValue;
        offset = (int) scaleValue(DimensUtil.dpToPx(context, offset), currentScale);
        needsRefresh = true;
    }

    /**
     * `newRadius` is in dp: 20 at density 3 is 60 px, and at zoom 2 the brush becomes 30.
     */
    public void setRadius(int newRadius) {
        brushRadius = brushRadiusBase = DimensUtil.dpToPx(getContext(), newRadius);
        brushRadius = (int) scaleValue(brushRadiusBase, currentScale);
        needsRefresh = true;
    }

    /**
     * Affects the cursor and new strokes; recorded strokes keep their own flag in `squareHistory`.
     */
    public void setSquare(boolean sqBrush) {
        squareBrush = sqBrush;
        needsRefresh = true;
    }

    /**
     * Only stores the value, which takes effect at the next fill or `startFill`.
     */
    public void setThreshold(int threshold) {
        colorThreshold = threshold;
        if (historyIndex >= 0)
            Log.i("testings", " Threshold " + threshold + "  " + (modeHistory.get(historyIndex) == fillMode));
    }

    public void setUndoRedoListener(UndoRedoListener listener) {
        this.undoRedoListener = listener;
    }

    /**
     * Drops redo entries after `historyIndex` the same way the fill tasks do, e.g. with 5 entries
     * and index 1 it removes at 2 three times. It then reports undo available and redo
     * unavailable, and passes the current mode to the action listener.
     */
    public final void clearNextChanges() {
        int sz = pathHistory.size();
        Log.i("testings", "ClearNextChange Curindx " + historyIndex + " Size " + sz);
        for (int i = historyIndex + 1; i < sz; sz = pathHistory.size()) {
            Log.i("testings", " indx " + i);
            pathHistory.remove(i);
            brushSizeHistory.remove(i);
            modeHistory.remove(i);
            squareHistory.remove(i);
        }
        if (undoRedoListener != null) {

            undoRedoListener.onUndoStateChanged(true, historyIndex + 1);
            undoRedoListener.onRedoStateChanged(false, modeHistory.size() - (historyIndex + 1));
        }
        if (actionListener != null) {
            actionListener.onModeChanged(mode);
        }
    }

    /**
     * Registers or removes this view as its own touch listener.
     */
    public void setTouchEnabled(boolean newTouchEnabled) {
        touchEnabled = newTouchEnabled;
        if (touchEnabled) {
            setOnTouchListener(this);
        } else {
            setOnTouchListener(null);
        }
    }

    /**
     * Row-major index into a pixel array of the given width, so with width 100, x 5 and y 3 the
     * index is 305.
     */
    public int pixelIndex(int x, int y, int width) {
        return x + y * width;
    }
}
