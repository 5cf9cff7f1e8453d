/*
 * Exposes one shared Symbol labelled CONDITION_FALSE as a static JVM field.
 */
package unnamed

public object Conditions {
    @JvmField
    val ConditionFalse: Any = Symbol("CONDITION_FALSE")
}
