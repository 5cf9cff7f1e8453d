package unnamed

/**
 * A value a screen keeps and changes in place.
 */
class MutableValue<T>(var value: T)
