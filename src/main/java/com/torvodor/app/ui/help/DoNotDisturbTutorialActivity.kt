/*
 * Walks the user through granting Do Not Disturb (notification policy) access before alarms are
 * set up, then moves on to the next screen. onCreate shows the explanation, wires the toolbar, and
 * turns the consent flag off. The next button opens a dialog whose confirm handler,
 * ShowDndPreDialogListener, turns the flag back on and opens the system settings screen for a
 * result. onActivityResult then creates the notification channels and starts either the home or
 * the alarm settings screen. The dialog field is shared between the button handler and onDestroy,
 * and every back or up path goes through onBackPressedDispatcher.
 */
package com.torvodor.app.ui.help

import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.jaldalin.app.us.R
import com.torvodor.app.types.PassingObjects.Dialog
import com.torvodor.app.ui.HomeActivity
import com.torvodor.app.ui.alarm.activity.AlarmsSettingsActivity

import com.torvodor.app.core.App

import unnamed.AppComponent2
import unnamed.ConsentPrefs
import unnamed.ConsentPreferences
import unnamed.Logger
import unnamed.NotificationChannels
import unnamed.StringConcat

class DoNotDisturbTutorialActivity : AppCompatActivity() {
    /**
     * Set only when the next button is tapped, so it stays null if the user never taps it;
     * onDestroy dismisses it if it is still open.
     */
    var dialog: Dialog.Generic? = null
    var messageView: TextView? = null
    var nextButton: Button? = null
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        var intent: Intent
        var cls: Class<*>
        super.onActivityResult(requestCode, resultCode, data)
        val logger: Logger.LogChannel = Logger.dispatcher
        val notificationManager = this.getSystemService(NotificationManager::class.java)
        // Only the request code sent by ShowDndPreDialogListener is handled here; results for any
        // other request code are ignored after the super call.
        if (requestCode == 45429) {
            logger.log(StringConcat.concatStringInt("Notification Policy Result Code: ", resultCode))
            logger.log("Is Notification Policy Granted? " + notificationManager?.isNotificationPolicyAccessGranted)
            // Both branches differ only in the log line: the consent flag is set and channels are
            // created whether or not access was granted.
            if (resultCode == -1) {
                logger.log("User clicked Yes to Notification Policy. Creating All Channels.")
            } else {
                logger.log("User clicked No to Notification Policy. Creating All Channels.")
            }
            ConsentPreferences.setEnabled(this, true)
            logger.log("Alarm Preference: " + ConsentPrefs.getAlarmPreference(this))
            NotificationChannels.createNotificationChannels(this, notificationManager)
            // The provider's value picks the destination: true goes home, false opens alarm
            // settings with extra_go_home set. cls records the matching class for the rebuild
            // below.
            if ((App.appComponent as AppComponent2).allAlarmsEnabledProvider.get()) {
                intent = HomeActivity.newIntent(this)
                cls = HomeActivity::class.java
            } else {
                intent = AlarmsSettingsActivity.createIntent(this).putExtra("extra_go_home", true)
                cls = AlarmsSettingsActivity::class.java
            }
            val extras = getIntent().getExtras()
            // With no notification type extra on the launching intent, the chosen intent is
            // started as is and this activity is not finished, so it stays on the back stack.
            if (extras == null || !extras
                    .containsKey("com.jaldalin.app.us.extras.NOTIFICATION_TYPE")
            ) {
                logger.log("StartingActvity: %s", intent)
                this.startActivity(intent)
                return
            }
            // The forwarded intent is built fresh from cls and carries only the notification type
            // extra, not extra_go_home or anything set by the factory methods, and this activity
            // finishes afterwards.
            val extra = Intent(this, cls)
            extra.putExtra("com.jaldalin.app.us.extras.NOTIFICATION_TYPE",
                    getIntent().getSerializableExtra("com.jaldalin.app.us.extras.NOTIFICATION_TYPE")
            )
            logger.log("StartingActvity: %s", extra)
            this.startActivity(extra)
            this.finish()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        var toolbar: Toolbar?
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_do_not_disturb_tutorial)
        this.nextButton = findViewById<View>(R.id.dnd_tutorial_button_next) as Button?
        this.messageView = findViewById<View>(R.id.dnd_tutorial_message) as TextView?
        this.runOnUiThread {
            // The message is two string resources separated by a blank line.
            messageView?.text = this.getString(R.string.dnd_message_android) + "\n\n" + this.getString(
                R.string.dnd_message_change_setting_later
            )
        }
        // Tapping the toolbar itself, its navigation icon, the home menu item or up navigation all
        // run this same back action.
        val backListener = View.OnClickListener { onBackPressedDispatcher.onBackPressed() }
        val findViewById = findViewById<View>(R.id.toolbar_actionbar) as Toolbar?
        if (findViewById != null) {
            // The title and text style are applied only when the layout contains the toolbar; when
            // it doesn't, toolbar stays null and no click listeners are attached.
            findViewById.setTitle(this.getString(R.string.cgm_alarms))
            findViewById.setTitleTextAppearance(this, R.style.TextAppearanceToolbar)
            this.delegate.setSupportActionBar(findViewById)
            toolbar = findViewById
        } else {
            toolbar = findViewById
        }
        val supportActionBar = this.supportActionBar
        if (toolbar != null) {
            toolbar.setOnClickListener(backListener)
            toolbar.setNavigationOnClickListener(backListener)
        }
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true)
            supportActionBar.setHomeButtonEnabled(true)
            supportActionBar.setDisplayShowHomeEnabled(true)
        }
        this.setSupportActionBar(toolbar)
        val button = this.nextButton
        // Each tap builds a new dialog and overwrites the field, so onDestroy can only dismiss the
        // most recent one.
        button?.setOnClickListener {
            dialog = Dialog.ok(this, getString(R.string.cgm_alarms), getString(R.string.dnd_message_android), 0,
                ShowDndPreDialogListener(this)::invoke)
            dialog?.show()
        }
        // The flag starts off each time the tutorial is created and is turned on only through the
        // dialog's confirm handler or onActivityResult.
        ConsentPreferences.setEnabled(this, false)
        Logger.dispatcher.log("Alarm Preference: " + ConsentPrefs.getAlarmPreference(this))
    }

    override fun onDestroy() {
        super.onDestroy()
        val genericquery = this.dialog
        genericquery?.dismiss()
    }

    public override fun onNavigateUp(): Boolean {
        this.onBackPressedDispatcher.onBackPressed()
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val v: Boolean
        val logger: Logger.LogChannel = Logger.dispatcher
        logger.log("item: $item", *arrayOfNulls<Any>(0))
        logger.log("item id: " + item.itemId, *arrayOfNulls<Any>(0))
        logger.log("home id: 16908332", *arrayOfNulls<Any>(0))
        // Only the home item is handled here; every other item goes to the superclass.
        if (item.itemId != android.R.id.home) {
            v = super.onOptionsItemSelected(item)
        } else {
            this.onBackPressedDispatcher.onBackPressed()
            v = true
        }
        return v
    }

    public override fun onSupportNavigateUp(): Boolean {
        this.onBackPressedDispatcher.onBackPressed()
        return true
    }

    companion object
}
