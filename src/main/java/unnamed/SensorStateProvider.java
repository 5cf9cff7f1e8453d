/*
 * State source that also gives the current sensor state and whether it is active.
 */
package unnamed;

public interface SensorStateProvider extends StateSource {
   SensorState getState();

   boolean isActive();
}
