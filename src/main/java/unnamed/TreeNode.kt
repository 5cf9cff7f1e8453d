package unnamed

/**
 * TreeNode defines the contract for returning a node's child elements.
 */
interface TreeNode : TreeElement {
    /**
     * Returns a list whose elements are the children elements of the node.
     */
    fun getChildren(): List<TreeElement>
}
