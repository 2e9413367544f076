/*
 * A replacement span that draws its text with a vertical colour gradient, from startColor at the
 * ascent to endColor at the descent, while keeping the font's normal line metrics.
 */
package com.mirelio.mppt.view;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.style.ReplacementSpan;

public class LinearGradientFontSpan extends ReplacementSpan {

    private int startColor;
    private int endColor;
    /**
     * Width from the last getSize call.
     */
    private int mSize;

    public LinearGradientFontSpan(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        //设置渐变
        paint.setShader(new LinearGradient(0, y + paint.ascent(), 0, y + paint.descent(), startColor, endColor, Shader.TileMode.REPEAT));
        //绘制文字
        canvas.drawText(text, start, end, x, y, paint);
    }

    /**
     * Returns the measured text width and copies the paint's top, ascent, descent and bottom into
     * fm, so the line keeps the height of plain text with the same paint; fm is skipped when null.
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        //测量文字宽度
        mSize = (int) paint.measureText(text, start, end);
        Paint.FontMetricsInt metricsInt = paint.getFontMetricsInt();
        if (fm != null) {
            fm.top = metricsInt.top;
            fm.ascent = metricsInt.ascent;
            fm.descent = metricsInt.descent;
            fm.bottom = metricsInt.bottom;
        }
        return mSize;
    }
}
