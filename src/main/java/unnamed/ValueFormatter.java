package unnamed;

/**
 * Turns a value into the text that is drawn for it.
 */
public interface ValueFormatter {

    /**
     * The returned string is drawn as is. previousLabel arrives as a BaseConfig.
     */
    public String format(float value, BaseConfig previousLabel);
}
