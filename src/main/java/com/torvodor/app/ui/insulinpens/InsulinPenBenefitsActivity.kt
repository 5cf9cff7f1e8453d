/*
 * Supplies the insulin pen content to the shared BenefitsActivity screen: the layout, three
 * benefit rows, the menu item to mark as checked, and the activity source. The base class pulls
 * these through the overridden getters. additionalInitializer, returned as the start trigger,
 * looks up the list and button views. setAdapter and setupViews use those fields and do nothing
 * while they are still null. Get started opens the pen setup wizard, and back may send the user
 * home instead of to the previous screen.
 */
package com.torvodor.app.ui.insulinpens

import com.torvodor.app.types.ActivitySource

import android.view.View
import android.widget.Button
import android.widget.ListView

import com.jaldalin.app.us.R
import com.torvodor.app.types.PassingObjects
import com.torvodor.app.ui.HomeActivity
import com.torvodor.app.ui.common.BenefitsActivity
import com.torvodor.app.util.extensions.Direction

import unnamed.ColorUtils
import unnamed.BenefitsAdapter
import unnamed.BenefitsInfoItem
import unnamed.ConsentPrefs
import unnamed.ValueProvider

class InsulinPenBenefitsActivity : BenefitsActivity() {
    var benefitsListView: ListView? = null
    var getStartedButton: Button? = null
    /**
     * Each item holds an icon, a title string and a message string, in that order; the list order
     * is the order passed to the base class.
     */
    val benefits = listOf<BenefitsInfoItem>(
        BenefitsInfoItem(
            2131230965,
            R.string.novo_insulinPenBenefits_connect_title,
            R.string.novo_insulinPenBenefits_connect_message
        ),
        BenefitsInfoItem(
            R.drawable.ic_insulin_pen_logbook_grey,
            R.string.novo_insulinPenBenefits_review_title,
            R.string.novo_insulinPenBenefits_review_message
        ),
        BenefitsInfoItem(
            R.drawable.ic_insulin_pen_share_grey,
            R.string.novo_insulinPenBenefits_share_title,
            R.string.novo_insulinPenBenefits_share_message
        )
    )
    /**
     * Both flags passed to the wizard are false.
     */
    val getStartedClickListener = View.OnClickListener { 
        InsulinPenWizardActivity.launch(this, false, false)
     }

    override fun getCheckedMenuItemId(): Int {
       return R.id.navigation_item_insulin_pens
    }

    /**
     * Null here, so the base class is expected to inflate the screen from getLayoutResId instead.
     */
    override fun getContentView(): View? {
        return null
    }

    override fun getItems(): List<BenefitsInfoItem> {
        return benefits
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_insulin_pen_benefits
    }

    override fun getActivitySource(): ActivitySource {
        return ActivitySource.INSULIN_PEN_BENEFITS_ACTIVITY
    }

    /**
     * The base class runs this provider to fill benefitsListView and getStartedButton, which
     * setAdapter and setupViews depend on.
     */
    override fun getStartTrigger(): ValueProvider<Unit> {
        return additionalInitializer
    }

    override fun onBackPressed() {
        // If the consent preference has not been set, or the screen was opened from the insulin
        // pen wizard, back goes to a new home screen with a backward transition; otherwise the
        // normal back behavior applies.
        if (!ConsentPrefs.isPreferenceSet(this) || intent.getBooleanExtra("EXTRA_FROM_IP_WIZARD", false)) {
            ColorUtils.navigate(HomeActivity.newIntent(this), this, Direction.BACKWARD)
        } else {
            super.onBackPressed()
        }
    }

    override fun setAdapter(adapter: BenefitsAdapter) {
        if (benefitsListView != null) {
            benefitsListView!!.setAdapter(adapter)
        }
    }

    override fun setupViews() {
        if (getStartedButton != null) {
            getStartedButton!!.setOnClickListener(getStartedClickListener)
        }
    }

    /**
     * Looks up views by id, so it only finds them after the layout has been set; a missing id
     * leaves the field null.
     */
    val additionalInitializer: ValueProvider<Unit> = ValueProvider<Unit> {
        benefitsListView = findViewById<ListView?>(R.id.insulinPenBenefits_listView)
        getStartedButton = findViewById<Button?>(R.id.insulinPenBenefits_button_getStarted)
    }

    companion object
}
