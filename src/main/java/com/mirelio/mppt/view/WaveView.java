/*
 * Draws a battery gauge: a light circle, then a wave-topped fill clipped to that circle, then the
 * voltage string centred on it. The fill's height follows the level ratio and its phase follows
 * the shift ratio. Every setter stores its value and invalidates so onDraw repaints. The level and
 * voltage setters also rebuild the accessibility description. WaveHelper calls setWaveShiftRatio
 * on each animation frame.
 */
package com.mirelio.mppt.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Battery level: a circle filled to the level with a wave on top, the voltage text in the centre.
 */
public class WaveView extends View {
    private static final int COLOR_WAVE = Color.parseColor("#4E88FF");
    private static final int COLOR_WAVE_LI = Color.parseColor("#09C585");

    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mCirclePath = new Path();
    private final Path mWavePath = new Path();
    /**
     * Fraction of the diameter to fill; it is not clamped, so a percent above 100 fills the whole
     * circle and one below 0 leaves it empty once clipped.
     */
    private float mWaterLevelRatio;
    /**
     * Phase in wavelengths; 0 and 1 draw the same wave.
     */
    private float mWaveShiftRatio;
    private String mBattary;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCirclePaint.setColor(Color.parseColor("#E0EDF1"));
        mWavePaint.setColor(COLOR_WAVE);
        mTextPaint.setColor(Color.parseColor("#333333"));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setWaterLevelRatio(int percent) {
        mWaterLevelRatio = percent / 100f;
        updateDescription();
        invalidate();
    }

    public void setBattary(String battary) {
        mBattary = battary;
        updateDescription();
        invalidate();
    }

    public void setBattaryMode(boolean isLithium) {
        mWavePaint.setColor(isLithium ? COLOR_WAVE_LI : COLOR_WAVE);
        invalidate();
    }

    void setWaveShiftRatio(float waveShiftRatio) {
        mWaveShiftRatio = waveShiftRatio;
        invalidate();
    }

    private void updateDescription() {
        // For example, battary "13.2V" and percent 40 give "13.2V 40%"; with no battary string it
        // is just "40%".
        setContentDescription((mBattary == null ? "" : mBattary + " ") + Math.round(mWaterLevelRatio * 100) + "%");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        float r = Math.min(w, h) / 2f;
        // Before layout, or at zero size, there is nothing to draw.
        if (r <= 0) {
            return;
        }
        float cx = w / 2f;
        float cy = h / 2f;
        canvas.drawCircle(cx, cy, r, mCirclePaint);

        mCirclePath.reset();
        mCirclePath.addCircle(cx, cy, r, Path.Direction.CW);
        canvas.save();
        // The clip keeps the rectangular wave fill inside the circle; the save and restore around
        // it drop the clip again before the text is drawn.
        canvas.clipPath(mCirclePath);
        // Ratio 0 puts the level at the circle's bottom (cy + r) and 1 at its top (cy − r); with r
        // = 100 and ratio 0.4 the level is cy + 20.
        float level = cy + r - 2 * r * mWaterLevelRatio;
        float amplitude = r * 0.08f;
        mWavePath.reset();
        // The path starts and ends at the bottom corners, so the closed shape fills everything
        // below the wave line.
        mWavePath.moveTo(0, h);
        // Samples the sine every 4 px. The wavelength is the diameter 2r, so the view's width
        // holds w / 2r waves, and the amplitude is 8% of r.
        for (int x = 0; x <= w; x += 4) {
            double angle = 2 * Math.PI * (x / (2 * r) + mWaveShiftRatio);
            mWavePath.lineTo(x, level + amplitude * (float) Math.sin(angle));
        }
        mWavePath.lineTo(w, h);
        mWavePath.close();
        canvas.drawPath(mWavePath, mWavePaint);
        canvas.restore();

        if (mBattary != null) {
            mTextPaint.setTextSize(r / 3);
            // The text is sized to a third of the radius. Ascent is negative, so subtracting half
            // of descent + ascent lowers the baseline until the glyphs are centred on cy.
            canvas.drawText(mBattary, cx, cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
        }
    }
}
