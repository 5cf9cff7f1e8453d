package unnamed

import android.webkit.WebView
import android.widget.Button
import com.jaldalin.app.us.R

/**
 * The page of an agreement other than the HIPAA authorization (terms of use, privacy notice, RWE
 * consent): its text, the box to tick, decline and accept.
 */
class RegularAgreementFragment : AgreementFragment() {
    private var binding: AgreementAcceptRegularBinding? = null

    override fun getLayoutId(): Int = R.layout.agreement_accept_regular

    override fun getAgreementWebView(): WebView? = binding?.contentRegular

    override fun getAcceptButton(): Button? = binding?.acceptRegular

    override fun getDeclineButton(): Button? = binding?.declineRegular

    override fun bindViews() {
        super.bindViews()
        binding = view?.let { AgreementAcceptRegularBinding.bind(it) }
    }

    /** The page shows as laid out. */
    override fun setupContent() {}
}
