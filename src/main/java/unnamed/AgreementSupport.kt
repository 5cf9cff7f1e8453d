/*
 * Navigation glue for the insulin pen consent page. AgreementArgs reads the page's bundle,
 * including the agreement flow stored as type names. The directions class builds the bundle for
 * the next pen page. A factory makes the page's view model, and SharedPreferencesManager returns
 * the language the web pages are requested in.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavArgs
import androidx.navigation.NavDirections
import com.jaldalin.app.us.R
import com.jaldalin.penabstractionservice.nfc.results.PenScanResults
import com.torvodor.app.core.App
import com.torvodor.app.insulinpens.models.InsulinBrand
import com.torvodor.app.insulinpens.models.InsulinType
import com.torvodor.app.insulinpens.models.PenInfo
import java.lang.ref.WeakReference
import java.util.Locale

/**
 * The arguments of the insulin pen data consent page: the pen flow it belongs to, and where the
 * page goes once the user has answered.
 */
data class AgreementArgs(
    val penScanResults: PenScanResults?,
    val selectedPen: PenInfo?,
    val insulinType: InsulinType?,
    val insulinBrand: InsulinBrand?,
    val settingsAboutDataPrivacy: Boolean,
    val isNovoConsent: Boolean,
    val returnOnAnswer: Boolean,
    val continueToAgreements: Boolean,
    val hideNavigation: Boolean,
    val agreementFlow: List<Agreement>?
) : NavArgs {
    companion object {
        @JvmStatic
        @Suppress("DEPRECATION")
        fun fromBundle(bundle: Bundle): AgreementArgs {
            // The bundle needs the app's class loader to unmarshal the app's own Parcelable
            // classes, such as PenScanResults.
            bundle.classLoader = AgreementArgs::class.java.classLoader
            // The flow travels as agreement type names; a missing key leaves the agreement list
            // null.
            val types = bundle.getStringArrayList("agreementFlow")
            val agreements = types?.let { names ->
                (App.appComponent as AppComponent2).alarmListProvider.get().filter { it.type.name in names }
            }
            // Missing parcelables come back null, and missing flags come back false.
            return AgreementArgs(
                bundle.getParcelable("penScanResults"),
                bundle.getParcelable("selectedPen"),
                bundle.getParcelable("insulinType"),
                bundle.getParcelable("insulinBrand"),
                bundle.getBoolean("settingsAboutDataPrivacy", false),
                bundle.getBoolean("isNovoConsent", false),
                bundle.getBoolean("returnOnAnswer", false),
                bundle.getBoolean("continueToAgreements", false),
                bundle.getBoolean("hideNavigation", false),
                agreements
            )
        }
    }
}

/** Where the insulin pen data consent page leads in the pen flow. */
class IPAgreementFragmentDirections private constructor() {
    data class ActionToNextPage(
        val penScanResults: PenScanResults?,
        val selectedPen: PenInfo?,
        val insulinType: InsulinType?,
        val insulinBrand: InsulinBrand?
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.action_IPAgreementFragment_to_next

        override val arguments: Bundle
            get() = Bundle().apply {
                putParcelable("penScanResults", penScanResults)
                putParcelable("selectedPen", selectedPen)
                putParcelable("insulinType", insulinType)
                putParcelable("insulinBrand", insulinBrand)
            }
    }

    companion object {
        @JvmStatic
        fun actionToNextPage(penScanResults: PenScanResults?, selectedPen: PenInfo?, insulinType: InsulinType?,
                             insulinBrand: InsulinBrand?): NavDirections =
            ActionToNextPage(penScanResults, selectedPen, insulinType, insulinBrand)
    }
}

/** The consent page's view model: its work runs in the page's scope. */
class ConsentViewModel(context: Context) : BaseViewModel(WeakReference(context))

/** Makes ConsentViewModel for the page. */
class ConsentViewModelFactory private constructor(private val context: Context) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Accepts ConsentViewModel or any of its supertypes, so a request for ViewModel itself
        // also gets a ConsentViewModel.
        if (modelClass.isAssignableFrom(ConsentViewModel::class.java)) {
            return ConsentViewModel(context) as T
        }
        // Any unrelated class is refused.
        throw IllegalArgumentException("Unknown ViewModel class")
    }

    companion object {
        @JvmStatic
        fun create(context: Context): ConsentViewModelFactory = ConsentViewModelFactory(context)
    }
}

/** The language code the app's web pages are asked in. */
object SharedPreferencesManager {
    @JvmStatic
    fun getLocaleCode(): String = Locale.getDefault().language
}
