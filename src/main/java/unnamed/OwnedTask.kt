package unnamed

/**
 * Task that hands itself to [owner] when run; only [propagateException] is passed on to [BaseTask].
 */
class OwnedTask(
        val owner: Owner,
        asyncCleanup: Boolean,
        propagateException: Boolean
) : BaseTask(propagateException) {

    /**
     * Running delegates to the owner, which receives this task itself.
     */
    override fun run() {
        owner.runTask(this)
    }
}
