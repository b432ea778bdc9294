/*
 * Draws a circular progress indicator. updateProgress clamps and stores the percent and requests a
 * redraw, and onDraw fits a square ring into the view and sweeps an arc over it in proportion to
 * the percent.
 */
package com.video.maker.with.photo.and.music.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A circular progress view: a faint ring with an arc over it for the percent done (0 to 100).
 */
public class FreshDownloadView extends View {

    public int progress;
    public final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF bounds = new RectF();

    public FreshDownloadView(Context context) {
        this(context, null);
    }

    public FreshDownloadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FreshDownloadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Six density-independent pixels converted to pixels, for example 12 px at density 2,
        // shared by both paints.
        float stroke = 6 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.argb(60, 255, 255, 255));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.WHITE);
    }

    public void updateProgress(int progress) {
        // Out-of-range input is clamped: 150 becomes 100, and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring is centered and inset by half the stroke so the stroke stays inside the view: a
        // 200x100 view with a 12 px stroke gets bounds from 56,6 to 144,94.
        float inset = ringPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + inset;
        float top = (getHeight() - size) / 2 + inset;
        bounds.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
        canvas.drawOval(bounds, ringPaint);
        // The arc starts at -90 degrees, the top, and sweeps clockwise; 25 percent gives a 90
        // degree sweep.
        canvas.drawArc(bounds, -90, 360f * progress / 100, false, arcPaint);
    }
}
