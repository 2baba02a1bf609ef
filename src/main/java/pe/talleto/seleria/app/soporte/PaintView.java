/*
 * Finger drawing surface: each touch gesture becomes a stored stroke with the colour, width and
 * filter mode current at its start, and every onDraw repaints all strokes onto an off-screen
 * bitmap that getmBitmap exposes. onTouchEvent drives touchStart, touchMove and touchUp, which
 * extend the newest stroke's Path, while normal, emboss and blur only set the mode for later
 * strokes. init must run before the first draw, since it creates the bitmap and canvas that onDraw
 * paints into.
 */
package pe.talleto.seleria.app.soporte;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

public class PaintView extends View {
    public static final int DEFAULT_BG_COLOR = Color.WHITE;
    public static final int DEFAULT_COLOR = Color.BLACK;
    /**
     * Static and mutable, so it is shared by every instance; init copies it into strokeWidth, so a
     * change applies only to views initialised afterwards.
     */
    public static int BRUSH_SIZE = 20;
    private static final float TOUCH_TOLERANCE = 4.0F;
    /**
     * Every stroke since the last clear, in drawing order; each holds the same Path object that
     * the touch handlers keep extending.
     */
    private ArrayList<FingerPath> paths = new ArrayList<>();
    private Paint mPaint;
    private int currentColor;
    private int backgroundColor = DEFAULT_BG_COLOR;
    private int strokeWidth;
    private boolean emboss;
    private boolean blur;
    private MaskFilter mEmboss;
    private MaskFilter mBlur;
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private Path mPath;
    private Paint mBitmapPaint = new Paint(Paint.DITHER_FLAG);
    private float mX;
    private float mY;

    public PaintView(Context context) {
        this(context, null);
    }

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mPaint = new Paint();
        this.mPaint.setAntiAlias(true);
        this.mPaint.setDither(true);
        this.mPaint.setColor(DEFAULT_COLOR);
        this.mPaint.setStyle(Paint.Style.STROKE);
        this.mPaint.setStrokeJoin(Paint.Join.ROUND);
        this.mPaint.setStrokeCap(Paint.Cap.ROUND);
        this.mPaint.setXfermode(null);
        this.mPaint.setAlpha(255);
        this.mEmboss = new EmbossMaskFilter(new float[]{1.0F, 1.0F, 1.0F}, 0.4F, 6.0F, 3.5F);
        this.mBlur = new BlurMaskFilter(3.0F, BlurMaskFilter.Blur.NORMAL);
    }

    public void init(DisplayMetrics metrics) {
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        // Sized from the given metrics rather than the view, so strokes beyond that width and
        // height are not kept in the bitmap.
        this.mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        this.mCanvas = new Canvas(this.mBitmap);
        this.currentColor = DEFAULT_COLOR;
        this.strokeWidth = BRUSH_SIZE;
    }

    public void normal() {
        this.emboss = false;
        this.blur = false;
    }

    public void emboss() {
        this.emboss = true;
        this.blur = false;
    }

    public void blur() {
        this.emboss = false;
        this.blur = true;
    }

    /**
     * Strokes are dropped but the bitmap is not wiped here; the next onDraw fills it with the
     * background colour and replays the now empty list.
     */
    public void clear() {
        this.backgroundColor = DEFAULT_BG_COLOR;
        this.paths.clear();
        normal();
        invalidate();
    }

    protected void onDraw(Canvas canvas) {
        canvas.save();
        this.mCanvas.drawColor(this.backgroundColor);
        Iterator<FingerPath> iterator = this.paths.iterator();

        while (iterator.hasNext()) {
            FingerPath fp = iterator.next();
            this.mPaint.setColor(fp.color);
            this.mPaint.setStrokeWidth(fp.strokeWidth);
            // Reset for each stroke so a filter from the previous one does not carry over; emboss
            // wins when both flags are set.
            this.mPaint.setMaskFilter(null);
            if (fp.emboss) {
                this.mPaint.setMaskFilter(this.mEmboss);
            } else if (fp.blur) {
                this.mPaint.setMaskFilter(this.mBlur);
            }

            this.mCanvas.drawPath(fp.path, this.mPaint);
        }

        canvas.drawBitmap(this.mBitmap, 0.0F, 0.0F, this.mBitmapPaint);
        canvas.restore();
    }

    private void touchStart(float x, float y) {
        this.mPath = new Path();
        // The stroke is added before it has any points and holds mPath by reference, so later
        // quadTo and lineTo calls show up in the stored stroke.
        FingerPath fp = new FingerPath(this.currentColor, this.emboss, this.blur, this.strokeWidth, this.mPath);
        this.paths.add(fp);
        this.mPath.reset();
        this.mPath.moveTo(x, y);
        this.mX = x;
        this.mY = y;
    }

    private void touchMove(float x, float y) {
        float dx = Math.abs(x - this.mX);
        float dy = Math.abs(y - this.mY);
        // Moves under 4 pixels on both axes are ignored and mX, mY stay put, so the next event is
        // measured from the last accepted point.
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            // Curves to the midpoint with the previous point as control: moving from (10,10) to
            // (20,10) ends the curve at (15,10), which smooths the line.
            this.mPath.quadTo(this.mX, this.mY, (x + this.mX) / 2.0F, (y + this.mY) / 2.0F);
            this.mX = x;
            this.mY = y;
        }

    }

    private void touchUp() {
        // Finishes the stroke at the last accepted point, covering the half segment the midpoint
        // curves leave.
        this.mPath.lineTo(this.mX, this.mY);
    }

    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // getAction is not masked, so pointer actions from a second finger match none of these.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.touchStart(x, y);
                this.invalidate();
                break;
            case MotionEvent.ACTION_UP:
                this.touchUp();
                this.invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                this.touchMove(x, y);
                this.invalidate();
        }

        return true;
    }

    public Bitmap getmBitmap() {
        return this.mBitmap;
    }
}
