package unnamed

/** What a tutorial page shows: its top text, its image, its message and its title (resource ids). */
data class TutorialStrings(
    val infoMessage: Int,
    val infoIcon: Int,
    val tutorialMessage: Int,
    val tutorialTitle: Int
)
