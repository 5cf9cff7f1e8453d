/*
 * Base step with a fixed minimum and maximum that subclasses apply to a StepTarget.
 */
package unnamed;

public abstract class AbstractStep {
    public final int minValue;
    public final int maxValue;

    public AbstractStep(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public abstract void apply(StepTarget target);
}
