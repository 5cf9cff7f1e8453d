/*
 * Draws a bar chart whose bars run horizontally: an entry's position sets a bar's top and bottom,
 * its value sets the left and right, and labels are placed relative to the bar's right edge.
 * initBuffers must run first so that each data set has a buffer at the same index. drawDataSet
 * then fills and maps that buffer, and drawValues reads buffers[i] for set i, so it relies on
 * drawDataSet having filled it. Points and rectangles are mapped to pixels through the
 * transformer's value matrix, the handler's a matrix and then the offset matrix, with animation
 * phases fixed at 1.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import java.util.List;

public class LabeledBarRenderer extends BaseChartRenderer {

    /**
     * A single scratch rectangle is reused for every shadow bar; its left and right are set only
     * after the viewport checks pass.
     */
    public RectF tempRect = new RectF();

    public LabeledBarRenderer(PhaseAnimator animator, ChartDataProvider DataProvider, ViewPortHandler viewPortHandler) {
        super(animator, DataProvider, viewPortHandler);
        // Left alignment makes the drawn x the start of the text, which the offsets in drawValues
        // rely on when they subtract the text width.
        valuePaint.setTextAlign(Paint.Align.LEFT);
    }

    @Override
    public boolean isRenderable(ChartView view) {
        // Values are drawn only while the total entry count stays below the max visible count
        // times the handler's j; for example, a max of 100 and a j of 2 allow at most 199 entries.
        return view.getData().getTotalEntryCount() < view.getMaxVisibleCount() * viewPortHandler.j;
    }

    @Override
    public void initBuffers() {

        BaseChartGroup tmpBarData = chart.getBarData();
        // One buffer per data set, indexed the same way as the sets in the bar data.
        buffers = new BarRenderer[tmpBarData.getDataSetCount()];

        for (int n = 0; n < buffers.length; n++) {
            ChartContainer hSet = (ChartContainer) tmpBarData.getDataSetByIndex(n);
            int stackSize = hSet.isStacked() ? hSet.getStackSize() : 1;
            // Four floats per bar (left, top, right, bottom), multiplied by the stack size for
            // stacked sets; for example, 10 entries stacked 3 deep give 120 floats.
            buffers[n] = new BarRenderer(hSet.getEntryCount() * 4 * stackSize, tmpBarData.getDataSetCount(), hSet.isStacked());
        }
    }

    @Override
    public void drawDataSet(Canvas canvas, ChartContainer dataSet, int index) {
        ChartTransformer trans = chart.getTransformer(dataSet.getAxisDependency());

        borderPaint.setColor(dataSet.getBarBorderColor());
        // The border width is given in dp and converted to pixels for the stroke.
        borderPaint.setStrokeWidth(ChartUtils.dpToPx(dataSet.getBarBorderWidth()));

        final boolean drawBorder = dataSet.getBarBorderWidth() > 0.f;

        // draw the bar shadow before the values
        if (chart.isDrawBarShadowEnabled()) {
            shadowPaint.setColor(dataSet.getBarShadowColor());

            float barWidthHalf = chart.getBarData().barWidth / 2.0f;
            // ceil of the count times 1.0 is the count itself, and the min clamps it to the entry
            // count; for example, 7 entries give count 7.
            int count = (int)Math.ceil((dataSet.getEntryCount() * 1.0F));
            count = Math.min(count, dataSet.getEntryCount());

            for (int i = 0; i < count; i++) {
                BarEntry e = (BarEntry) dataSet.getEntryForIndex(i);

                // The entry's t field is the bar's centre on the vertical axis, and the shadow
                // spans half a bar width on either side of it.
                float y = e.t;

                tempRect.top = y - barWidthHalf;
                tempRect.bottom = y + barWidthHalf;

                // Same mapping order as the bars and highlights, so the shadows line up with them.
                trans.valueMatrix.mapRect(tempRect);
                trans.viewPortHandler.a.mapRect(tempRect);
                trans.offsetMatrix.mapRect(tempRect);

                // A bottom that fails the handler's i check skips only this entry, while a top
                // that fails f ends the loop for all later entries.
                if (!viewPortHandler.i(tempRect.bottom))
                    continue;

                if (!viewPortHandler.f(tempRect.top))
                    break;

                // The shadow spans the full content width whatever the bar's value.
                tempRect.left = viewPortHandler.b.left;
                tempRect.right = viewPortHandler.b.right;

                canvas.drawRect(tempRect, shadowPaint);
            }
        }

        // initialize the buffer
        BaseBarRenderer buffer = buffers[index];
        // These fields are set before feed fills the points from the data set.
        buffer.phaseX = 1.0F;
        buffer.phaseY = 1.0F;
        buffer.inverted = chart.isInverted(dataSet.getAxisDependency());
        buffer.barWidth = chart.getBarData().barWidth;
        buffer.feed(dataSet);

        // Maps the buffer's points from values to pixels in place.
        trans.mapPoints(buffer.points);
        // With a single colour the paint is set once, instead of once per bar.
        boolean isSingleColor = dataSet.getColors().size() == 1;

        if (isSingleColor) {
            renderPaint.setColor(dataSet.getColor());
        }

        // Each step of 4 is one bar, so j / 4 is its entry index; for example, j = 8 is bar 2. A
        // bottom failing i stops the loop, and a top failing f skips the bar.
        for (int j = 0; j < buffer.points.length; j += 4) {
            if (!viewPortHandler.i(buffer.points[j + 3]))
                break;

            if (!viewPortHandler.f(buffer.points[j + 1]))
                continue;

            if (!isSingleColor)
                renderPaint.setColor(dataSet.getColorAt(j / 4));

            canvas.drawRect(buffer.points[j], buffer.points[j + 1], buffer.points[j + 2],
                    buffer.points[j + 3], renderPaint);

            // The border is stroked after the fill so that it sits on top of the fill.
            if (drawBorder)
                canvas.drawRect(buffer.points[j], buffer.points[j + 1], buffer.points[j + 2],
                        buffer.points[j + 3], borderPaint);
        }

    }

    @Override
    public void drawValues(Canvas canvas) {

        // if values are drawn
        if (isRenderable(chart)) {

            List<ChartContainer> dataSets = chart.getBarData().dataSets;

            // The gap between a bar's end and its label is 5 dp, converted to pixels.
            final float valueOffsetPlus = ChartUtils.dpToPx(5f);
            float posOffset;
            float negOffset;
            final boolean drawValueAboveBar = chart.isDrawValueAboveBar();

            for (int i = 0; i < chart.getBarData().getDataSetCount(); i++) {

                ChartContainer dataSet = dataSets.get(i);

                if (!shouldDrawValues(dataSet))
                    continue;

                boolean isInverted = chart.isInverted(dataSet.getAxisDependency());

                // apply the text-styling defined by the DataSet
                applyValueTextStyle(dataSet);

                // Half the height of the sample text "10" is added to the baseline so labels sit
                // vertically centred on the chosen y.
                float halfTextHeight = ChartUtils.calcTextHeight(valuePaint, "10") / 2f;

                ValueFormatter formatter = dataSet.getValueFormatter();

                BaseBarRenderer buffer = buffers[i];

                // The offset comes from a pool and is converted from dp to pixels; it must be
                // returned to the pool after each set.
                ChartPoint iconsOffset = ChartPoint.getInstance(dataSet.getIconsOffset());
                iconsOffset.x = ChartUtils.dpToPx(iconsOffset.x);
                iconsOffset.y = ChartUtils.dpToPx(iconsOffset.y);

                // if only single values are drawn (sum)
                if (!dataSet.isStacked()) {

                    for (int j = 0; j < buffer.points.length; j += 4) {

                        // The label is centred on the bar's vertical midpoint.
                        float y = (buffer.points[j + 1] + buffer.points[j + 3]) / 2f;

                        if (!viewPortHandler.i(buffer.points[j + 1]))
                            break;

                        if (!viewPortHandler.j(buffer.points[j]) ||
                                !viewPortHandler.f(buffer.points[j + 1]))
                            continue;

                        // The bar index maps straight to the entry because unstacked sets hold one
                        // bar per entry.
                        int barIndex = j / 4;
                        BarEntry entry = dataSet.getEntryForIndex(barIndex);
                        float val = entry.q;

                        String formattedValue = formatter.a(val, entry, i, viewPortHandler);
                        float valueTextWidth = ChartUtils.calcTextWidth(valuePaint, formattedValue);
                        // Worked example with a 20 px wide text and a 5 px gap: drawn above the
                        // bar, posOffset = 5 and negOffset = -25; otherwise posOffset = -25 and
                        // negOffset = 5, which places the text inside the bar's end.
                        posOffset = drawValueAboveBar ? valueOffsetPlus : -(valueTextWidth + valueOffsetPlus);
                        negOffset = drawValueAboveBar ? -(valueTextWidth + valueOffsetPlus) : valueOffsetPlus;

                        // Inversion mirrors the label about the bar's end: posOffset 5 becomes -5
                        // - 20 = -25, and negOffset -25 becomes 25 - 20 = 5.
                        if (isInverted) {
                            posOffset = -posOffset - valueTextWidth;
                            negOffset = -negOffset - valueTextWidth;
                        }

                        if (dataSet.isDrawValuesEnabled()) {
                            int color = dataSet.getValueTextColor(j / 4);

                            valuePaint.setColor(color);
                            // A value of zero counts as positive and uses posOffset.
                            canvas.drawText(formattedValue, buffer.points[j + 2] + (val >= 0 ? posOffset : negOffset),
                                    y + halfTextHeight, valuePaint);
                        }

                        if (entry.s != null && dataSet.isDrawIconsEnabled()) {
                            Drawable icon = entry.s;

                            ChartUtils.drawImage(canvas, icon, (int) (buffer.points[j + 2] + (val >= 0 ? posOffset : negOffset) + iconsOffset.x),
                                    (int) (y + iconsOffset.y), icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                        }
                    }

                    // if we have stacks
                } else {

                    chart.getTransformer(dataSet.getAxisDependency());

                    // Stacked sets label one bar per entry: index walks the entries and
                    // bufferIndex steps 4 floats at a time, and both advance together on every
                    // path.
                    int bufferIndex = 0;
                    int index = 0;

                    while (index < dataSet.getEntryCount()) {

                        BarEntry entry = dataSet.getEntryForIndex(index);

                        int color = dataSet.getValueTextColor(index);

                        float val = entry.q;

                        float yTop = buffer.points[bufferIndex + 1];

                        if (!viewPortHandler.i(yTop))
                            break;

                        if (!viewPortHandler.j(buffer.points[bufferIndex]) ||
                                !viewPortHandler.f(buffer.points[bufferIndex + 1])) {
                            // Both counters must move here too; otherwise the entries and the
                            // buffer points would fall out of step.
                            index += 1;
                            bufferIndex += 4;
                            continue;
                        }

                        String formattedValue = formatter.a(val, entry, i, viewPortHandler);
                        float valueTextWidth = ChartUtils.calcTextWidth(valuePaint, formattedValue);
                        posOffset = drawValueAboveBar ? valueOffsetPlus : -(valueTextWidth + valueOffsetPlus);
                        negOffset = drawValueAboveBar ? -(valueTextWidth + valueOffsetPlus) : valueOffsetPlus;

                        if (isInverted) {
                            posOffset = -posOffset - valueTextWidth;
                            negOffset = -negOffset - valueTextWidth;
                        }

                        if (dataSet.isDrawValuesEnabled()) {

                            float x = buffer.points[bufferIndex + 2] + (val >= 0 ? posOffset : negOffset);

                            // Stacked labels align to the bar's top plus half the text height,
                            // rather than to the midpoint.
                            float y = buffer.points[bufferIndex + 1] + halfTextHeight;

                            valuePaint.setColor(color);

                            canvas.drawText(formattedValue, x, y, valuePaint);
                        }

                        if (entry.s != null && dataSet.isDrawIconsEnabled()) {
                            Drawable icon = entry.s;

                            float px = buffer.points[bufferIndex + 2] + (val >= 0 ? posOffset : negOffset);
                            float py = buffer.points[bufferIndex + 1];

                            ChartUtils.drawImage(canvas, icon, (int) (px + iconsOffset.x), (int) (py + iconsOffset.y), icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                        }

                        bufferIndex = bufferIndex + 4;

                        index++;
                    }

                }

                // Returns the pooled offset obtained above for this set.
                ChartPoint.pool.recycle(iconsOffset);
            }

        }
    }

    @Override
    public void prepareBarHighlight(float x, float y1, float y2, float barWidthHalf, ChartTransformer trans) {

        // The axes are swapped for horizontal bars: y1 and y2 become the horizontal extent, and x
        // plus or minus half the bar width becomes the vertical extent.
        float left = y1;
        float right = y2;
        float top = x - barWidthHalf;
        float bottom = x + barWidthHalf;

        barRect.set(left, top, right, bottom);

        // the animation phase is fixed at 1
        barRect.left *= 1.0F;
        barRect.right *= 1.0F;
        trans.valueMatrix.mapRect(barRect);
        trans.viewPortHandler.a.mapRect(barRect);
        trans.offsetMatrix.mapRect(barRect);
    }

    @Override
    public void fillHighlightPoint(Highlight high, RectF rect){
        // Stores the highlighted bar's vertical centre in i and its right edge in j.
        float posY = rect.centerY();
        float posX = rect.right;

        high.i = posY;
        high.j = posX;
    }
}
