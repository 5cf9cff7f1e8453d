package unnamed

/** What the pen screens have shown in this process. */
object InsulinPenState {
    /** Set once the pen scan help has been shown. */
    var scanHelpShown: Boolean = false
}
