package unnamed

/**
 * Checks whether one type node relates to another.
 */
interface RelationChecker {

    /**
     * Checks whether or not `what` node is related in a specific way to `from` node.
     *
     * @return `true` if relation holds between those two nodes, `false` otherwise
     */
    fun check(what: TypeNode, from: TypeNode): Boolean

    /**
     * Reports the relation as holding for every pair of nodes.
     */
    object AlwaysTrueChecker : RelationChecker {
        override fun check(what: TypeNode, from: TypeNode): Boolean {
            return true
        }
    }
}
