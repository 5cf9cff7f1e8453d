package unnamed;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

/**
 * Labels each bar's own (whole) axis position with the label of the same index; other positions,
 * such as the axis's half-slot ends, and positions outside the list get no label.
 */
public final class LabelListFormatter extends ValueFormatter {
    public final List<String> labels;

    public LabelListFormatter(List<String> labels) {
        this.labels = labels;
    }

    @Override
    public String getAxisLabel(float value, AxisBase axis) {
        int index = Math.round(value);
        return index == value && index >= 0 && index < labels.size() ? labels.get(index) : "";
    }
}
