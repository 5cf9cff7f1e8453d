package unnamed

import android.content.Context
import android.view.View

/** Where a tutorial page is shown: its context and the root view that holds its views. */
data class TutorialConfig(val context: Context?, val rootView: View?)
