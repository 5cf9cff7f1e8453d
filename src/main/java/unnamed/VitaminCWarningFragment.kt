/*
 * Shows a warning layout and publishes a true result as soon as the view exists. The result
 * observable sets the injected acknowledged holder to true, then emits true and completes.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaldalin.app.us.R
import io.reactivex.rxjava3.core.Observable

class VitaminCWarningFragment : BaseFragment() {

    var acknowledged: DependencyHolder<Boolean>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_vitamin_c_warning, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        publishResult(true)
    }

    override fun injectComponent(component: ActivityWrapperComponent?) {
        (component as ActivityWrapperComponentImpl?)?.run {
            settings = settingsProvider.get()
            acknowledged = trendEnabledProvider.get()
        }
    }

    override fun createResultObservable(): Observable<Boolean> {
        // The holder is set once for each subscription, before the single value is emitted.
        return Observable.create { sk ->
            acknowledged?.set(true)
            sk.onNext(true)
            sk.onComplete()
        }
    }

    override fun isResultValid(result: Boolean?): Boolean {
        // Any non-null result counts as valid, so false would be accepted as well.
        return result != null
    }

    override fun onResultConsumed(result: Boolean?) {

    }

    override fun getTitleResId(): Int {
        // Both the title and the subtitle use the blank string resource.
        return R.string.blank
    }

    override fun getSubtitleResId(): Int {
        return R.string.blank
    }

}
