package com.torvodor.app.util.ui

import android.widget.ImageView
import android.widget.TextView
import kotlinx.coroutines.CoroutineScope
import unnamed.Elements
import unnamed.TutorialConfig
import unnamed.TutorialStrings

/** Tutorial pages of the setup and the help: a top text, an image, a title and a message. */
object TutorialUtils {

    /**
     * Sets the page's texts and image into the views that the elements name under the root view;
     * a view the layout lacks is skipped. The scope is the page's, cancelled with it.
     */
    @JvmStatic
    fun setupTutorial(config: TutorialConfig, elements: Elements, strings: TutorialStrings, scope: CoroutineScope?) {
        val root = config.rootView ?: return
        root.findViewById<TextView>(elements.topTextId)?.setText(strings.infoMessage)
        root.findViewById<ImageView>(elements.imageId)?.setImageResource(strings.infoIcon)
        root.findViewById<TextView>(elements.titleId)?.setText(strings.tutorialTitle)
        root.findViewById<TextView>(elements.messageId)?.setText(strings.tutorialMessage)
    }
}
