/*
 * A chart group whose only child is its first group. A highlight's x value is truncated to an int
 * entry index, and the total weight is the sum of the values of every entry. Each entry must be a
 * WeightedNode, or a ClassCastException is thrown.
 */
package unnamed;

public class WeightedGroupNode extends BaseChartGroup {

    public ChartGroup getFirstItem() {
        return groups.get(0);
    }

    @Override
    public GroupEntry getChildAtPosition(Highlight h) {
        return getFirstItem().getEntry((int) h.x);
    }

    public float getTotalWeight() {
        float weight = 0;
        for (int i = 0; i < getFirstItem().getEntryCount(); i++) {
            WeightedNode e = (WeightedNode) getFirstItem().getEntry(i);
            weight += e.value;
        }
        return weight;
    }

    @Override
    public ChildNode getChild(int index) {
        if (index == 0) {
            return getFirstItem();
        }
        // Any index other than 0 gives null.
        return null;
    }
}
