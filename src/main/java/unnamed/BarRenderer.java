/*
 * Builds one bar rectangle for each non-null chart entry and hands it to addBar. phaseX limits how
 * many entries are drawn and phaseY scales the height of each bar.
 */
package unnamed;

public class BarRenderer extends BaseBarRenderer {

    public BarRenderer(int size, int count, boolean inverted) {
        super(size, count, inverted);
    }

    @Override
    public void drawBars(ChartContainer container) {
        // For example, 10 entries with phaseX 0.5 give a limit of 5.0, so entries 0 to 4 are
        // drawn.
        float entriesCount = container.getEntryCount() * phaseX;
        float halfBarWidth = barWidth / 2.0f;
        for (int x = 0; x < entriesCount; x++) {
            BarEntry entry = container.getEntry(x);
            if (entry != null) {
                float right = entry.x + halfBarWidth;
                // A value of 3 gives top 3 and bottom 0, and a value of -2 gives top 0 and bottom
                // -2. When the renderer is not inverted, the two are swapped.
                float top = entry.value >= 0 ? entry.value : 0;
                float bottom = entry.value <= 0 ? entry.value : 0;
                if (!inverted) {
                    float temp = top;
                    top = bottom;
                    bottom = temp;
                }
                // Only the side that is not at the zero line is scaled by phaseY.
                if (bottom > 0) {
                    bottom *= phaseY;
                } else {
                    top *= phaseY;
                }
                // The arguments are passed in the order top, right, bottom, left.
                addBar(top, right, bottom, entry.x - halfBarWidth);
            }
        }
        index = 0;

    }
}
