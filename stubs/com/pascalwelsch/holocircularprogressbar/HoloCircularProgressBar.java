/*
 * Stand-in for com.pascalwelsch.holocircularprogressbar.HoloCircularProgressBar: the library is not
 * served for this build; this is a small view that draws its progress (0 to 1) as an arc over a
 * ring, starting at the top and going clockwise, so the offers list's countdown runs. The progress
 * is a property that an ObjectAnimator can animate ("progress").
 */
package com.pascalwelsch.holocircularprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class HoloCircularProgressBar extends View {

    private static final int PROGRESS_COLOR = Color.rgb(0x33, 0xB5, 0xE5);
    private static final int BACKGROUND_COLOR = Color.rgb(0xDD, 0xDD, 0xDD);

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleBounds = new RectF();

    private float progress;

    public HoloCircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setColor(BACKGROUND_COLOR);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(PROGRESS_COLOR);
    }

    public float getProgress() {
        return progress;
    }

    /** Sets the part drawn, from 0 (none) to 1 (the whole ring), and redraws. */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        final float strokeWidth = size / 10f;
        backgroundPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeWidth(strokeWidth);

        final float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        final float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        final float inset = strokeWidth / 2f;
        circleBounds.set(left + inset, top + inset, left + size - inset, top + size - inset);

        canvas.drawArc(circleBounds, 0, 360, false, backgroundPaint);
        canvas.drawArc(circleBounds, -90, 360 * progress, false, progressPaint);
    }
}
