/*
 * Shows a country selection screen with a field prefilled from an injected country code, a next
 * button and an optional learn-more button. injectDependencies fills countryCode, agreements and
 * networkService. After that, onCreate binds the views, wires the listeners and shows learn-more
 * only when LocaleUtils reports a sensor URL. The next button runs nextClicked on this activity's
 * main-thread coroutine scope, which onDestroy cancels. Back navigation reads the ActivitySource
 * given to createIntent and decides whether to restart at the app tour or fall back to the default
 * behaviour.
 */
package com.torvodor.app.ui.setup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import com.jaldalin.app.us.R
import com.torvodor.app.network.NetworkService
import com.torvodor.app.types.ActivitySource
import com.torvodor.app.ui.apptour.AppTourActivity
import com.torvodor.app.util.CoroutineUtils
import com.torvodor.app.util.extensions.Direction
import com.torvodor.app.util.ui.UIUtils
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import unnamed.ActivityComponent
import unnamed.Agreement
import unnamed.BaseActivity2
import unnamed.ColorUtils
import unnamed.LocaleUtils

class CountrySelectionActivity : BaseActivity2(), CoroutineScope by MainScope() {

    companion object {
        /**
         * The source is stored as a serializable extra under EXTRA_ACTIVITY_SOURCE, and
         * onBackPressed reads it back; a missing or non-ActivitySource extra gives the default
         * back behaviour.
         */
        fun createIntent(context: Context?, activitySource: ActivitySource): Intent {
            return Intent(context, CountrySelectionActivity::class.java).apply {
                putExtra(EXTRA_ACTIVITY_SOURCE, activitySource)
            }
        }

        const val EXTRA_ACTIVITY_SOURCE = "extra_activity_source"
    }

    var countryField: EditText? = null
    var nextButton: Button? = null
    var learnMoreButton: Button? = null

    @Inject
    @JvmField
    var countryCode: String? = null

    @Inject
    @JvmField
    var agreements: ArrayList<Agreement>? = null

    @Inject
    @JvmField
    var networkService: NetworkService? = null

    override fun injectDependencies(component: ActivityComponent?) {
        component?.inject(this)
    }

    override fun onBackPressed() {
        val source = intent.getSerializableExtra(EXTRA_ACTIVITY_SOURCE) as? ActivitySource

        if (source != null) {
            // The match is on the enum's position, not its name: ordinals 3, 4 and 7 lead to the
            // app tour, so reordering ActivitySource changes which sources match.
            val target = when (source.ordinal) {
                3, 4, 7 -> AppTourActivity.newIntent(this, false)
                else -> null
            }
            if (target != null) {
                // Clearing the task leaves the tour as the only activity, which drops this screen
                // and everything beneath it.
                target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                ColorUtils.navigate(target, this, Direction.BACKWARD)
            } else {
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.country_selection_activity)

        countryField = findViewById(R.id.country)
        nextButton = findViewById(R.id.next)
        learnMoreButton = findViewById(R.id.learnMore_countrySelection)

        nextButton?.setOnClickListener {
            nextClicked(this)
        }

        learnMoreButton?.setOnClickListener {
            // isSensorUrlSet is compared to true, so a null result takes the my-sensors path.
            if(LocaleUtils.isSensorUrlSet() == true) SensorScreens.launchSensorUrlScreenConsentOnClick(this, this)
            else SensorScreens.mySensorsScreenOnClick(this, this)
        }

        setupViews()

        // A null code leaves the field with no text.
        countryField?.setText(countryCode)
        // Show or hide the learn-more button depending on whether a sensor URL is set
        learnMoreButton?.let { v -> if(LocaleUtils.isSensorUrlSet() == true) UIUtils.showView(this, v) else UIUtils.hideView(this, v) }

    }

    override fun onDestroy() {
        // Cancelling here stops any nextClicked coroutine that is still pending from navigating
        // after the activity is destroyed.
        CoroutineUtils.cancelScope(this, "calling onDestroy() of CountrySelectionActivity")
        ColorUtils.dismissDialog(null, "destroying dialog")
        super.onDestroy()
    }

}
