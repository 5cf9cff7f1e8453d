package unnamed;

/**
 * This interface represents a state holder containing a UiState
 * and provides a method to retrieve the state.
 */
public interface StateHolder {
    /**
     * Gets the current state of the holder.
     *
     * @return The current UiState.
     */
    UiState getState();
}
