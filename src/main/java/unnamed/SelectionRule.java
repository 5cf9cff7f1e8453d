/*
 * Compares two data points within a data range, and reports this rule's priority.
 */
package unnamed;

public interface SelectionRule {

    public int getPriority();

    public int compareWith(DataPoint first, DataPoint second, DataRange dataRange);
}
