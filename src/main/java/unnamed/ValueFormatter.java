package unnamed;

import com.github.mikephil.charting.components.AxisBase;

/**
 * Turns a value into the text that is drawn for it.
 */
public interface ValueFormatter {

    /**
     * The returned string is drawn as is. previousLabel arrives as an AxisBase.
     */
    public String format(float value, AxisBase previousLabel);
}
