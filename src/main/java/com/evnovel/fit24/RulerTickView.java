/*
 * Draws one 120dp-wide segment of a ruler: a half-width edge tick at each side, four short ticks,
 * a long centre tick with its label underneath, and four more short ticks. Ticks are 12dp apart,
 * so ten spacings fill the width exactly, and the half edge ticks of neighbouring segments meet to
 * form full ticks. All sizes are fixed in dp and converted to pixels once in the constructor.
 */
package com.evnovel.fit24;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class RulerTickView extends View {
    /**
     * Tick heights in dp: short for the inner ticks, medium for the edge ticks and long for the
     * centre tick.
     */
    final float shortTickLength = 30;
    final float mediumTickLength = 40;
    final float longTickLength = 50;

    final float edgeTickWidthDp = 2.5f;
    final float tickWidthDp = 1.5f;

    /**
     * Label size, gap between the centre tick and the label, and top margin above the ticks, all
     * in dp.
     */
    final float textSizeDp = 30;
    final float gapDp = 5;
    final float offsetDp = 10;

    private Paint fillPaint;
    private Paint textPaint;
    /**
     * The label drawn under the centre tick. The adapter sets it in every branch of getView, and
     * onDraw measures it, so it must not be null when drawn.
     */
    String word;
    float tickSpacing;
    float density;
    float tickHeight;
    float centerTickHeight;
    float edgeTickHeight;

    float tickWidth;
    float edgeTickWidth;
    float textGap;
    float labelTextSize;
    float topOffset;

    public RulerTickView(Context context) {
        super(context);
        fillPaint = new Paint();
        fillPaint.setColor(Color.BLACK);
        fillPaint.setStyle(Paint.Style.FILL);
        textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
        // The label size is scaled by density like the ticks (labelTextSize below).
        textPaint.setTextSize(textSizeDp * getResources().getDisplayMetrics().density);
        textPaint.setAntiAlias(true);

        density = getResources().getDisplayMetrics().density;
        tickHeight = shortTickLength * density;
        edgeTickHeight = mediumTickLength * density;
        centerTickHeight = longTickLength * density;
        edgeTickWidth = edgeTickWidthDp * density;
        tickWidth = tickWidthDp * density;
        tickSpacing = 12 * density;
        textGap = gapDp * density;
        labelTextSize = textSizeDp * density;
        topOffset = offsetDp * density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Positions in dp: the left edge is at 0, short ticks at 12, 24, 36 and 48, the centre at
        // 60, short ticks at 72 to 108, and the right edge at 120.
        float cur = 0;
        canvas.drawRect(cur, topOffset, cur
                + edgeTickWidth / 2, topOffset + edgeTickHeight, fillPaint);

        cur += tickSpacing;

        for (int i = 0; i < 4; i++) {
            canvas.drawRect(cur - tickWidth / 2, topOffset, cur + tickWidth, topOffset
                    + tickHeight, fillPaint);
            cur += tickSpacing;
        }

        float textLength = textPaint.measureText(word);
        // The label is centred on the tick at 60dp, with its baseline at 10 + 50 + 5 + 30 = 95dp,
        // inside the 100dp height.
        canvas.drawText(word, cur - textLength / 2, topOffset + centerTickHeight
                        + textGap + labelTextSize, textPaint);


        canvas.drawRect(cur - edgeTickWidth / 2, topOffset, cur + edgeTickWidth, topOffset
                + centerTickHeight, fillPaint);

        cur += tickSpacing;

        for (int i = 0; i < 4; i++) {
            canvas.drawRect(cur - tickWidth / 2, topOffset, cur + tickWidth, topOffset
                    + tickHeight, fillPaint);
            cur += tickSpacing;
        }

        // The right edge tick ends at the view's width and extends only to the left, mirroring the
        // left edge tick.
        canvas.drawRect(cur - edgeTickWidth / 2, topOffset, cur, topOffset + edgeTickHeight,
                fillPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored and the size is fixed at 120 by 100 dp, which matches the
        // ten 12dp spacings drawn in onDraw.
        int actualWidth = (int) (120 * density);
        int actualHeight = (int) (100 * density);
        setMeasuredDimension(actualWidth, actualHeight);
    }

    public void setWord(String word) {
        this.word = word;
        // invalidate makes a recycled view redraw with the new label.
        invalidate();
    }
}
