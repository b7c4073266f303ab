/*
 * Draws an ImageView as a plain image, a circle, or a rounded rectangle, with an optional stroked
 * border, all configured from XML attributes. Both constructors call parseAttrs, which reads the
 * attributes, converts dp values to pixels and creates the two paints. Each onDraw first applies
 * the stored scale type, then for shaped types renders the normal image into an offscreen bitmap,
 * draws a shape mask into a saved layer and composites the image over it with SRC_IN so only
 * pixels inside the shape remain. The border is stroked afterwards inside the same layer, and both
 * per-frame bitmaps are recycled.
 */
package com.britedex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

public class ConnorImageView extends ImageView {
    /**
     * 0 draws as a normal ImageView, 1 as a circle, 2 as a rounded rectangle.
     */
    private int imageType = 0;
    private boolean isDrawBorder = false;
    private int borderColor;
    /**
     * Holds pixels after parseAttrs converts the attribute's dp value.
     */
    private float borderWidth = 0;

    /**
     * Starts as a dp default and holds pixels once parseAttrs has run.
     */
    private int xConnorRadius = 5;
    private int yConnorRadius = 5;
    /**
     * Index 0 to 7 mapped to an ImageView.ScaleType in onDraw.
     */
    private int scaleType;
    private Paint mImagePaint;
    private Paint mBorderPaint;

    public ConnorImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        parseAttrs(context, attrs);
    }

    public ConnorImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttrs(context, attrs);
    }

    private void parseAttrs(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ConnorImageView);
        imageType = array.getInt(R.styleable.ConnorImageView_connorType, 0);
        isDrawBorder = array.getBoolean(R.styleable.ConnorImageView_isDrawBorder, false);
        borderColor = array.getColor(R.styleable.ConnorImageView_borderColor, Color.parseColor("#FFFFFF"));
        // The attribute is read as a plain float in dp, e.g. 2 on density 3 gives 2 * 3 + 0.5 =
        // 6.5, truncated to 6 px.
        borderWidth = dip2px(context, array.getFloat(R.styleable.ConnorImageView_CborderWidth, 0));

        // getDimension already yields pixels; only the default 5 is in dp, scaled first, e.g. 15 on
        // density 3.
        xConnorRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, xConnorRadius, getResources().getDisplayMetrics());
        xConnorRadius = (int) array.getDimension(R.styleable.ConnorImageView_xConnorRadius, xConnorRadius);
        yConnorRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, yConnorRadius, getResources().getDisplayMetrics());
        yConnorRadius = (int) array.getDimension(R.styleable.ConnorImageView_yConnorRadius, yConnorRadius);
        // The default 4 maps to FIT_CENTER in onDraw.
        scaleType = array.getInt(R.styleable.ConnorImageView_CIV_scaleType, 4);

        array.recycle();
        initPaint();
    }

    private void initPaint() {
        mImagePaint = new Paint();
        mImagePaint.setAntiAlias(true);

        mBorderPaint = new Paint();
        mBorderPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Values outside 0 to 7 match no case and keep whatever scale type the view already has.
        switch (scaleType) {
            case 0:
                this.setScaleType(ScaleType.MATRIX);
                break;
            case 1:
                this.setScaleType(ScaleType.FIT_XY);
                break;
            case 2:
                this.setScaleType(ScaleType.FIT_START);
                break;
            case 3:
                this.setScaleType(ScaleType.FIT_END);
                break;
            case 4:
                this.setScaleType(ScaleType.FIT_CENTER);
                break;
            case 5:
                this.setScaleType(ScaleType.CENTER);
                break;
            case 6:
                this.setScaleType(ScaleType.CENTER_CROP);
                break;
            case 7:
                this.setScaleType(ScaleType.CENTER_INSIDE);
                break;
        }


        // Type 0 skips all offscreen work and draws exactly as ImageView does.
        if (imageType == 0) {
            super.onDraw(canvas);
        } else {
            //获得一个bitmap对象，并把原图绘制在上面
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap
                    .Config.ARGB_4444);
            // The offscreen canvas receives the image as ImageView would draw it, scale type
            // included, so it can later be masked.
            Canvas drawCanvas = new Canvas(bitmap);
            super.onDraw(drawCanvas);

            // The separate layer makes SRC_IN composite against the mask alone, not against
            // whatever was already drawn beneath the view.
            int layerId = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas
                    .MATRIX_SAVE_FLAG |
                    Canvas.CLIP_SAVE_FLAG |
                    Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                    Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                    Canvas.CLIP_TO_LAYER_SAVE_FLAG);


            Bitmap drawBitmap = null;
            switch (imageType) {
                case 1:
                    drawBitmap = getCircleBitmap();
                    break;
                case 2:
                    drawBitmap = getRoundConnorBitmap();
                    break;
            }
            // The mask is drawn first so it is the destination that SRC_IN keeps the image within.
            canvas.drawBitmap(drawBitmap, 0, 0, mImagePaint);
            //设置模式为：仅在源图像和目标图像相交的地方绘制源图像
            mImagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // Image pixels survive only where the mask is opaque, cutting the picture to the
            // circle or rounded rectangle.
            canvas.drawBitmap(bitmap, 0, 0, mImagePaint);
            //再还原模式
            mImagePaint.setXfermode(null);

            // The border is drawn after compositing with the default mode, so it lies on top of
            // the image edge and is not masked.
            switch (imageType) {
                case 1:
                    drawCircleBorder(canvas);
                    break;
                case 2:
                    drawRoundRect(canvas);
                    break;
            }

            //还原图层
            canvas.restoreToCount(layerId);
            // Both bitmaps are created anew on every frame, so they are released here once drawn.
            bitmap.recycle();
            drawBitmap.recycle();
        }
    }


    /**
     * 对外提供设置缩放模式方法
     */
    public void setConnorScaleType(int scaleType) {
        // Values above 7 become 7, CENTER_INSIDE; postInvalidate schedules a redraw and may be
        // called off the UI thread.
        this.scaleType =scaleType>7?7: scaleType;
        postInvalidate();
    }


    /**
     * 获得一个圆形图片
     */
    private Bitmap getCircleBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        // Example: a 200x100 view gives center (100, 50) and shorter side 100, so the circle
        // radius is 50, or (100 - 12) / 2 = 44 with a 6 px border.
        int circleWidth = getWidth() / 2;
        int circleHeight = getHeight() / 2;
        int radius = getWidth() > getHeight() ? getHeight() : getWidth();
        canvas.drawCircle(circleWidth, circleHeight, isDrawBorder ? (radius - 2 * borderWidth) / 2 : radius / 2.0f, mImagePaint);
        return bitmap;
    }

    /**
     * 画一个圆形的边，和图片的边同心
     *
     * @param canvas
     */
    private void drawCircleBorder(Canvas canvas) {
        if (!isDrawBorder) return;
        int circleWidth = getWidth() / 2;
        int circleHeight = getHeight() / 2;
        // This radius matches the mask circle, so the stroke is centered on the image edge: half
        // of it covers the rim and half lies outside.
        float radius = (getWidth() > getHeight() ? getHeight() : getWidth()) - 2 * borderWidth;
        mBorderPaint.setStyle(Paint.Style.STROKE);     //设置空心
        mBorderPaint.setStrokeWidth(borderWidth);    //设置边框宽度
        mBorderPaint.setColor(borderColor);
        canvas.drawCircle(circleWidth, circleHeight, radius / 2, mBorderPaint);
    }


    /**
     * 获得圆角图片
     */
    private Bitmap getRoundConnorBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config
                .ARGB_4444);
        Canvas canvas2 = new Canvas(bitmap);

        float rectRound = xConnorRadius;
        float rectRound2 = yConnorRadius;
        RectF rect;
        if (isDrawBorder) {
            // With a border the mask is inset by its width, e.g. 100x60 with 6 px gives the
            // rectangle (6, 6, 94, 54).
            rect = new RectF(borderWidth, borderWidth, getWidth() - borderWidth, getHeight() - borderWidth);
        } else {
            rect = new RectF(0, 0, getWidth(), getHeight());
        }
        canvas2.drawRoundRect(rect, rectRound, rectRound2, mImagePaint);
        return bitmap;
    }


    /**
     * 画一个圆角的边，和图片的边重合
     *
     * @param canvas
     */
    private void drawRoundRect(Canvas canvas) {
        if (!isDrawBorder) return;
        float rectRound = xConnorRadius;
        float rectRound2 = yConnorRadius;
        // Uses the same inset rectangle and radii as the mask, so the stroke is centered on the
        // clipped image edge.
        RectF rect = new RectF(borderWidth, borderWidth, getWidth() - borderWidth, getHeight() - borderWidth);

        mBorderPaint.setColor(borderColor);
        mBorderPaint.setStrokeWidth(borderWidth);
        mBorderPaint.setStyle(Paint.Style.STROKE);

        canvas.drawRoundRect(rect, rectRound, rectRound2, mBorderPaint);
    }


    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 1 dp at density 1.5 gives
     * 1.5 + 0.5 = 2.
     */
    private static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
