package unnamed

import android.view.View
import com.jaldalin.app.us.R
import com.torvodor.app.core.App
import com.torvodor.app.jobs.ConsentResponseUploadJob
import com.torvodor.app.network.AgreementType
import com.torvodor.app.types.ConsentStatus
import com.torvodor.app.types.PassingObjects
import com.torvodor.app.ui.common.NetworkErrorHandler
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File

/**
 * What the agreement pages do with the agreement their presenter holds: show its text from the web
 * service, and record the user's answer before the host moves on to the next agreement.
 */
object AgreementAcceptance {
    private val log = MainLogger.channel("AGREEMENTS")

    fun logAction(action: String, detail: Any?) = log.info("%s %s", action, detail ?: "")

    fun isHipaa(agreement: Agreement?): Boolean = agreement?.type == AgreementType.HIPAA

    /** Keeps the version of the text the user accepted and moves on to the next agreement. */
    fun acceptAgreement(presenter: AgreementPresenter) {
        val agreement = presenter.currentAgreement ?: return
        log.info("Accepted %s version %s", agreement.type, presenter.version)
        agreement.setAcceptedVersion(presenter.version)
        presenter.listener?.onNextClicked()
    }

    /**
     * The RWE consent is optional: accepting or declining it records the answer (its time, 0 for
     * a decline, and its status), uploads it and moves on.
     */
    fun handleRweAcceptance(presenter: AgreementPresenter, accepted: Boolean) {
        val activity = presenter.activity
        (App.appComponent as AppComponent2).endTimeProvider.get().set(if (accepted) System.currentTimeMillis() else 0L)
        ConsentPreferences.storeRweStatus(activity, if (accepted) ConsentStatus.ACCEPTED else ConsentStatus.DECLINED, activity.analytics)
        ConsentResponseUploadJob.scheduleUpload(activity.applicationContext, ConsentResponseUploadJob.ConsentJobType.RWE, accepted)
        acceptAgreement(presenter)
    }

    /**
     * Loads the agreement's text into the page: the version the host named, else the current one
     * from the web service. The HIPAA answers show once the text is there; an error closes the
     * screen after its message.
     */
    fun bindAgreement(presenter: AgreementPresenter?, page: AgreementFragment) {
        val agreement = presenter?.currentAgreement ?: return
        val activity = presenter.activity
        val repository = activity.agreementRepository
        val locale = activity.getString(R.string.appLocale)
        presenter.progressDialog = PassingObjects.Dialog.progress(activity, false, R.string.loading).show()
        val versions = if (presenter.version >= 0) Observable.just(presenter.version) else repository.fetchVersion(locale, agreement.type)
        activity.disposables.add(versions
            .flatMap { found -> presenter.version = found; repository.fetchAgreement(agreement.type, locale, found) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { presenter.progressDialog.dismissSafely("agreement loaded") }
            .subscribe({ path ->
                if (page.isAdded) {
                    presenter.webView?.loadUrl(if (path.startsWith("file:") || path.startsWith("http")) path else File(path).toURI().toString())
                    if (isHipaa(agreement)) presenter.hipaaRadioGroup?.visibility = View.VISIBLE
                }
            }, { error -> NetworkErrorHandler.handleNetworkError(activity, error, R.string.defaultNetworkErrorMessage) { _, _ -> activity.finish() } }))
    }
}
