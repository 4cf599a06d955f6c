/*
 * Draws a spinning refresh indicator: a stroked ring of radius maxR centered in the view, and a
 * dot made of two filled circles that travels along the ring. A ValueAnimator started on attach
 * and cancelled on detach advances angle and invalidates the view. onDraw then places the dot from
 * angle using cosine and sine. Sizes and colors start as dp defaults in init and can be replaced
 * by RefreshProgress XML attributes.
 */
package com.yc.pedometer.utils.smart;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.yc.gloryfit.R;

public class RefreshProgress extends View {

    private Context context;
    private Paint maxPaint, minPaint;
    private float maxX, maxY,maxR,maxW;
    private int maxColor;
    private float mediumR;
    private int mediumColor;
    private float minR;
    /**
     * Dot center, recomputed on every draw.
     */
    float minX, minY;
    private int minColor;
    /**
     * Degrees around the ring: 0 is the right edge and 90 the bottom, because canvas y grows
     * downward.
     */
    private float angle;
    private ValueAnimator animator;

    public RefreshProgress(Context context) {
        super(context);
        init(context);
        setAttributeValue();
    }

    public RefreshProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        initAttr(context, attrs);
        setAttributeValue();
    }

    public RefreshProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        initAttr(context, attrs);
        setAttributeValue();
    }
    private void init(Context context) {
        this.context = context;
        maxPaint = new Paint();
        maxPaint.setAntiAlias(true);
        maxPaint.setStyle(Paint.Style.STROKE);
        minPaint = new Paint();
        minPaint.setAntiAlias(true);
        minPaint.setStyle(Paint.Style.FILL);
        // Placeholder center until onMeasure replaces it with the view's real center.
        maxX = dp2px(context, 100);
        maxY = dp2px(context, 100);
        maxR = dp2px(context, 20);
        maxW = dp2px(context, 5);
        mediumR = dp2px(context, 5);
        minR = dp2px(context, 3);
        maxColor = Color.RED;
        mediumColor = Color.BLACK;
        minColor = Color.RED;
    }

    /**
     * 读取 R.styleable.RefreshProgress 属性
     *
     * @param context
     * @param attrs
     */
    private void initAttr(Context context, AttributeSet attrs) {
        if (attrs == null) return;//没有设置
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RefreshProgress);
        // The int casts drop the fractional pixels of each dimension.
        maxR = (int) ta.getDimension(R.styleable.RefreshProgress_maxR, maxR);
        maxW = (int) ta.getDimension(R.styleable.RefreshProgress_maxW, maxW);
        maxColor = ta.getColor(R.styleable.RefreshProgress_maxColor, maxColor);
        mediumR = (int) ta.getDimension(R.styleable.RefreshProgress_mediumR, mediumR);
        mediumColor = ta.getColor(R.styleable.RefreshProgress_mediumColor, mediumColor);
        minR = (int) ta.getDimension(R.styleable.RefreshProgress_minR, minR);
        minColor = ta.getColor(R.styleable.RefreshProgress_minColor, minColor);
        angle = ta.getFloat(R.styleable.RefreshProgress_angle, angle);
        ta.recycle();
    }
    private void setAttributeValue() {
        // Only the ring paint is fixed here; minPaint gets its colors on every draw, so
        // setMediumColor takes effect at the next redraw.
        maxPaint.setColor(maxColor);
        maxPaint.setStrokeWidth(maxW);
    }

    public void setUpAnimation() {
        // The animator is created once and reused across attach and detach cycles.
        if(animator == null){
            animator = ValueAnimator.ofFloat(0, 360);
            animator.setDuration(360);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.addUpdateListener(animation -> {
                // The animated value itself is not read. Each update adds 3 degrees and wraps at
                // 360, so speed depends on how often updates fire: 60 updates a second gives half
                // a turn per second.
                angle = (angle + 3) % 360;
                invalidate();
            });
            animator.start();
        }
        else if(!animator.isStarted()){
            animator.start();
        }
    }

    public void stopAnimator() {
        if (animator != null && animator.isStarted()) {
            animator.cancel();
        }
    }


    public int getMediumColor() {
        return mediumColor;
    }

    public void setMediumColor(int mediumColor) {
        this.mediumColor = mediumColor;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setUpAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimator();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Centers the ring in the measured size.
        maxX = getMeasuredWidth() / 2f;
        maxY = getMeasuredHeight() / 2f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawMax(canvas);
        drawMin(canvas);
    }

    private void drawMax(Canvas canvas) {
        canvas.drawCircle(maxX, maxY, maxR, maxPaint);
    }


    private void drawMin(Canvas canvas) {
        minX = (float) Math.cos(Math.toRadians(angle)) * maxR + maxX;
        minY = (float) Math.sin(Math.toRadians(angle)) * maxR + maxY;
        // The medium circle is drawn first and the min circle on top of it, so with the 5dp and
        // 3dp defaults a 2dp band of mediumColor shows around the dot.
        minPaint.setColor(mediumColor);
        canvas.drawCircle(minX, minY, mediumR, minPaint);
        minPaint.setColor(minColor);
        canvas.drawCircle(minX, minY, minR, minPaint);
    }

    /**
     * 单位转换
     *
     * @param dp
     * @return px
     */
    private int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 3dp at density 2.75 is 8.25, plus 0.5 gives 8.75, truncated
        // to 8.
        return (int) (dp * density + 0.5f);
    }
}
