package unnamed

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavArgs
import com.torvodor.app.insulinpens.models.PenInfo
import java.lang.ref.WeakReference

/** The last page of the insulin pen wizard: the picture of the pen the user set up. */
class SetupCompleteViewModel(context: Context) : BaseViewModel(WeakReference(context)) {
    val penImage = MutableLiveData<Drawable>()
}

/** Makes SetupCompleteViewModel for the page. */
class SetupCompleteViewModelFactory(private val context: Context?) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (context != null && modelClass.isAssignableFrom(SetupCompleteViewModel::class.java)) {
            return SetupCompleteViewModel(context) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}

/** The arguments of the last wizard page: the pen that was set up. */
data class SetupCompleteFragmentArgs(val penInfo: PenInfo?) : NavArgs {
    fun toBundle(): Bundle = Bundle().apply { putParcelable("penInfo", penInfo) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SetupCompleteFragmentArgs {
            bundle.classLoader = SetupCompleteFragmentArgs::class.java.classLoader
            @Suppress("DEPRECATION")
            return SetupCompleteFragmentArgs(bundle.getParcelable("penInfo"))
        }
    }
}
