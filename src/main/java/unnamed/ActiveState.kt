/*
 * Singleton sensor state whose string form is the label Active.
 */
package unnamed

public object ActiveState : SensorState {
    override fun toString(): String = "Active"
}
