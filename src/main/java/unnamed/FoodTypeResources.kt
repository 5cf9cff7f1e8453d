package unnamed

/**
 * Shared helpers of the app's types and screens.
 */
object FoodTypeResources {
    /** The constant of this name, or null. */
    @JvmStatic
    fun <T : Enum<T>> findEnumByName(name: String?, values: Array<T>): T? = values.firstOrNull { it.name == name }
}
