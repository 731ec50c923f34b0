/*
 * Custom view for a water-level gauge inside a circle. setValue and setMaxValue only store and
 * invalidate. onDraw paints the background circle and builds a wave-topped shape whose surface
 * sits at the fill fraction of the view's height. It then draws that shape clipped to the circle.
 * The wave does not move; it is redrawn only when invalidated.
 */
package com.tj.battery.szcjsd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * 波浪进度：圆形容器里的水位高度为 value / maxValue，水面画成一道正弦波。
 */
public class WaveProgress extends View {

    private int value = 0;

    private float maxValue = 100f;

    private final Paint backPaint = new Paint();

    private final Paint wavePaint = new Paint();

    /**
     * Both paths are fields that are reset on each draw, so onDraw allocates none.
     */
    private final Path wavePath = new Path();

    private final Path clipPath = new Path();

    public WaveProgress(Context context) {
        this(context, null);
    }

    public WaveProgress(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        backPaint.setColor(Color.parseColor("#E6F8EC"));
        backPaint.setStyle(Paint.Style.FILL);
        backPaint.setAntiAlias(true);
        wavePaint.setColor(Color.parseColor("#38DE64"));
        wavePaint.setStyle(Paint.Style.FILL);
        wavePaint.setAntiAlias(true);
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
        invalidate();
    }

    public float getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        float radius = Math.min(w, h) / 2f;
        canvas.drawCircle(w / 2f, h / 2f, radius, backPaint);

        // The fraction is clamped to 0..1, and a maxValue of zero or less draws no water.
        float level = maxValue > 0 ? Math.max(0f, Math.min(1f, value / maxValue)) : 0f;
        // Measured from the view's top. With height 200 and value 30 of 100, level 0.3 puts the
        // surface at y 140.
        float waterTop = h * (1 - level);
        float amplitude = h * 0.04f;
        // Two wave crests across the width, then down and round the bottom.
        wavePath.reset();
        wavePath.moveTo(0, waterTop);
        // Each rQuadTo spans two eighths of the width, so four of them cover it. The control
        // points alternate above and below, giving two crests and two troughs.
        float quarter = w / 8f;
        for (int i = 0; i < 4; i++) {
            float sign = i % 2 == 0 ? -1 : 1;
            wavePath.rQuadTo(quarter, sign * amplitude, quarter * 2, 0);
        }
        wavePath.lineTo(w, h);
        wavePath.lineTo(0, h);
        wavePath.close();

        clipPath.reset();
        clipPath.addCircle(w / 2f, h / 2f, radius, Path.Direction.CW);
        int save = canvas.save();
        // Clipping to the circle trims the square corners of the water shape, and restoreToCount
        // removes the clip after the draw.
        canvas.clipPath(clipPath);
        canvas.drawPath(wavePath, wavePaint);
        canvas.restoreToCount(save);
    }
}
