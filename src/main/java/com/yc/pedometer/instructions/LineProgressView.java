/*
 * Draws a horizontal bar as two stacked rectangles. A full-width background is filled with one
 * four-colour gradient, and a left part as wide as the progress fraction is filled with a second
 * gradient. Both gradients are rebuilt from the measured width in onMeasure, and setProgress
 * clamps the fraction and asks for a redraw.
 */
package com.yc.pedometer.instructions;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.yc.gtfit.R;

/**
 * 下载进度条
 */
public class LineProgressView extends View {
    private Paint mPaint, mPaintP;
    private LinearGradient mLinearGradient, mLinearGradientP;
    private int viewW, viewH;
    /**
     * Fraction 0..1 of the width drawn in the progress colours; it stays at 0.5 until setProgress
     * is first called.
     */
    private float progress;
    private int[] colors, colorsP;
    private float[] positionP;

    public LineProgressView(Context context) {
        super(context);
        init(context);
    }

    public LineProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LineProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        progress = 0.5f;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaintP = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintP.setAntiAlias(true);
        mPaintP.setStyle(Paint.Style.FILL);
        colors = new int[]{ContextCompat.getColor(context, R.color.color_line1),
                ContextCompat.getColor(context, R.color.color_line2),
                ContextCompat.getColor(context, R.color.color_line3),
                ContextCompat.getColor(context, R.color.color_line4)};
        colorsP = new int[]{ContextCompat.getColor(context, R.color.color_p_line1),
                ContextCompat.getColor(context, R.color.color_p_line2),
                ContextCompat.getColor(context, R.color.color_p_line3),
                ContextCompat.getColor(context, R.color.color_p_line4)};

        // Evenly spaced gradient stops shared by both gradients, so both colour arrays need the
        // same length. With four colours the step is 1/3, which gives stops at 0, 0.333, 0.667 and
        // 1.
        positionP = new float[colors.length];
        float step = 1f / (colors.length - 1);
        for (int i = 0; i < colors.length; i++) {
            positionP[i] = i * step;
        }
    }

    /**
     * 设置进度
     */
    public void setProgress(long current, long total) {
        // Float division keeps the fraction: 30 of 120 bytes gives 0.25, where long division would
        // give 0.
        setProgress(current * 1.0f / total);
    }

    /**
     * 设置进度
     */
    public void setProgress(float progress) {
        this.progress = progress;
        // Values are clamped to 0..1.
        if (this.progress < 0) this.progress = 0;
        if (this.progress > 1) this.progress = 1;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewW = getMeasuredWidth();
        viewH = getMeasuredHeight();
        // The gradients span 0..viewW, so they are rebuilt on each measure. Before the first
        // measure the width is 0 and nothing visible is drawn.
        calculationDraw();
        invalidate();
    }

    private void calculationDraw() {
        // MIRROR only matters outside 0..viewW, and the rectangles never reach beyond that range.
        mLinearGradient = new LinearGradient(0, 0, viewW, 0, colors, positionP, Shader.TileMode.MIRROR);
        mPaint.setShader(mLinearGradient);
        mLinearGradientP = new LinearGradient(0, 0, viewW, 0, colorsP, positionP, Shader.TileMode.MIRROR);
        mPaintP.setShader(mLinearGradientP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLineBg(canvas);
        // The background is drawn first so that the progress rectangle covers its left part.
        drawLine(canvas);
    }

    /**
     * 绘制背景颜色
     */
    private void drawLineBg(Canvas canvas) {
        canvas.drawRect(0, 0, viewW, viewH, mPaint);
    }

    /**
     * 绘制进度颜色
     */
    private void drawLine(Canvas canvas) {
        // The progress gradient still spans the whole width, so a partial bar shows only the start
        // of colorsP rather than all of it squeezed in. At width 300 and progress 0.25, the bar is
        // 75 px wide.
        canvas.drawRect(0, 0, viewW * progress, viewH, mPaintP);
    }
}
