/*
 * Shows a tutorial screen for a setting, and when its observable is subscribed it marks an
 * injected boolean holder as true. In onViewCreated the fragment builds a TutorialConfig, an
 * Elements and a TutorialStrings from the tutorial layout's view ids and string resources. It
 * passes them, together with its own coroutine scope, to TutorialUtils.setupTutorial. The inject
 * method takes settings and settingState from the AppComponent2 providers, and createObservable
 * wraps saveSetting. The scope lives from construction until onDestroy cancels it.
 */
package com.torvodor.app.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import com.jaldalin.app.us.R
import com.torvodor.app.util.CoroutineUtils
import com.torvodor.app.util.ui.TutorialUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import kotlinx.coroutines.CoroutineScope
import unnamed.ActivityComponent
import unnamed.AppComponent2
import unnamed.BaseFragment
import unnamed.DependencyHolder
import unnamed.Elements
import unnamed.TutorialConfig
import unnamed.TutorialStrings

class SymptomsDontMatchSettingFragment : BaseFragment() {

    companion object

    /**
     * This holder is written by saveSetting and is only ever assigned in inject.
     */
    var settingState: DependencyHolder<Boolean>? = null

    /**
     * The scope is cancelled in onDestroy, not when the view is destroyed, so tutorial work on it
     * can outlive the view until the fragment itself goes away.
     */
    val coroutineScope: CoroutineScope = CoroutineUtils.createScope("")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_core_tutorial, container, false)
    }

    override fun onDestroy() {
        CoroutineUtils.cancelScope(coroutineScope, "calling onDestroy() of TreatmentDecisionsSymbolFragment")
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setValue(true)
        val config = TutorialConfig(
                context = context,
                rootView = view)
        val elements = Elements(
                topTextId = R.id.core_tutorial_topText,
                imageId = R.id.core_tutorial_image,
                titleId = R.id.core_tutorial_title,
                messageId = R.id.core_tutorial_message)
        val strings = TutorialStrings(
                infoMessage = R.string.treatmentDecisions,
                infoIcon = 2131230892,
                tutorialMessage = R.string.treatmentDecisions,
                tutorialTitle = R.string.treatmentDecisionsTest)

        TutorialUtils.setupTutorial(config, elements, strings, coroutineScope)
    }

    override fun inject(component: ActivityComponent?) {
        // A null component leaves settings and settingState unset; saveSetting then skips the
        // store but still emits true.
        component?.let {
            // This throws ClassCastException if the component is not an AppComponent2.
            val appComponent = it as AppComponent2
            settings = appComponent.settingsProvider.get()
            settingState = appComponent.calibrationEnabledProvider.get()
        }
    }

    /**
     * Observable.create runs saveSetting once per subscription, so each subscriber causes its own
     * store and receives exactly one true followed by completion.
     */
    override fun createObservable(): Observable<Boolean> = Observable.create(::saveSetting)

    private fun saveSetting(sk: ObservableEmitter<Boolean>) {
        settingState?.set(true)
        sk.onNext(true)
        sk.onComplete()
    }

    /**
     * Any non-null value counts as present, including false.
     */
    override fun hasValue(value: Any?): Boolean = value != null

    /**
     * The value is ignored, so binding never changes the view.
     */
    override fun bindValue(value: Any?) {}

    @StringRes
    override fun getTitleResId() = R.string.treatmentDecisions

    @StringRes
    override fun getSubtitleResId() =  R.string.treatmentDecisionsTest
}
