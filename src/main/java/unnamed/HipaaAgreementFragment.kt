/*
 * Configures the HIPAA agreement screen on top of AgreementFragment. bindViews picks up the accept
 * button and web view from the layout and records the parent view, keeping it as container only
 * when it is a FrameLayout. setupContent hides the checkbox, its text and the radio group, and
 * shows the accept button as a disabled Next button in pending style. It then gathers the regular
 * accept, decline and checkbox views found in that container into hiddenViews and hides them.
 * onHiddenChanged switches those views' visibility, and bindViews must run before setupContent, or
 * container is null and nothing is gathered.
 */
package unnamed

import android.view.View
import android.view.ViewParent
import android.webkit.WebView
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import com.jaldalin.app.us.R

class HipaaAgreementFragment : AgreementFragment() {
    public var parentView: ViewParent? = null
    public var container: FrameLayout? = null
    private var acceptButton: Button? = null
    public var contentWebView: WebView? = null

    /**
     * Views taken from the surrounding container; setupContent appends to this list on each call
     * and nothing here clears it.
     */
    public var hiddenViews: MutableList<View?> = mutableListOf()

    public override fun getLayoutId(): Int = R.layout.agreement_accept_hipaa

    /**
     * The mapping is inverted: hidden=true makes the gathered views VISIBLE, and false hides them
     * again.
     */
    public override fun onHiddenChanged(hidden: Boolean) {
        if(hidden) {
            for(view in hiddenViews) {
                view?.visibility = View.VISIBLE
            }
        } else {
            for(view in hiddenViews) {
                view?.visibility = View.GONE
            }
        }


    }

    public override fun getAgreementWebView(): WebView?  =
        this.contentWebView

    /**
     * This screen has no decline button of its own.
     */
    public override fun getDeclineButton(): Button?  =
        null

    public override fun getAcceptButton(): Button?  =
        this.acceptButton

    public override fun initListeners() {
        super.initListeners()
        var radioGroup = this.hipaaRadioGroup
        var button = this.acceptButton
        radioGroup?.setOnCheckedChangeListener(AcceptButtonCheckedListener(button))
    }

    override fun bindViews() {
        super.bindViews()
        var root = this.view
        var button = root?.findViewById<Button>(R.id.acceptHipaa)
        this.acceptButton = button
        var webView = root?.findViewById<WebView>(R.id.contentHipaa)
        this.contentWebView = webView
        var parent: ViewParent? = root?.parent
        // Any other kind of parent leaves container null, so setupContent's walk runs zero times.
        var frame: FrameLayout? = if (parent is FrameLayout) parent else null
        this.parentView = parent
        this.container = frame
    }
    override fun setupContent() {
        this.checkBox?.visibility = View.GONE
        this.checkBoxText?.visibility = View.GONE
        this.hipaaRadioGroup?.visibility = View.GONE
        this.acceptButton?.visibility = View.VISIBLE
        this.acceptButton?.setText(R.string.next)
        this.acceptButton?.disable()
        // Show the accept button in its pending style
        this.acceptButton?.let { button ->
            button.background = getDrawableCompat(R.drawable.button_blue_pending, button.context)
            button.setTextColor(button.context.getColor(R.color.white))
        }

        val frame = this.container
        // Walks container, then each LinearLayout child, then its rows; LinearLayout rows give the
        // regular accept and decline buttons, and ScrollView rows give the checkbox, searched
        // within each row child.
        for(i1 in 0 until (frame?.childCount ?: 0)) {
            var child = frame?.getChildAt(i1)
            if (child is LinearLayout) {
                for(childCount in 0 until child.childCount) {
                    var row = child.getChildAt(childCount)
                    if(row is LinearLayout) {
                        for(i3 in 0 until row.childCount) {
                            var item = row.getChildAt(i3)
                            var declineButton = item?.findViewById<Button>(R.id.declineRegular)
                            var acceptRegular = item?.findViewById<Button>(R.id.acceptRegular)
                            this.hiddenViews.addIfNotNull(declineButton)
                            this.hiddenViews.addIfNotNull(acceptRegular)
                        }
                    }
                    if(row is ScrollView)
                    for(i3 in 0 until row.childCount) {
                        var item = row.getChildAt(i3)
                        var box = item?.findViewById<CheckBox>(R.id.checkBox)
                        this.hiddenViews.addIfNotNull(box)
                    }
                }
            }
        }
        for(view in this.hiddenViews) {
            view?.visibility = View.GONE
        }
    }
}
