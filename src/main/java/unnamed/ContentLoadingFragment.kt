package unnamed

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.torvodor.app.core.App

/**
 * A fragment that shows a progress indicator until its content is ready, then its content, or an
 * empty view while it has no content yet. It takes what it needs from the app's component when it
 * is attached. setLoading(true) shows the content, setLoading(false) the progress indicator.
 */
abstract class ContentLoadingFragment : Fragment() {
    var baseService: Analytics? = null

    private var content: View? = null

    /** The content set by setContentView; reading it before then throws. */
    val contentView: View
        get() = content ?: throw IllegalStateException("Content view must be initialized before")
    lateinit var emptyView: View
    var isContentEmpty = true

    private var progressContainer: View? = null
    private var contentContainer: FrameLayout? = null
    private var contentShown = false

    abstract fun inject(component: ActivityComponent)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        inject(App.appComponent)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = FrameLayout(context)
        progressContainer = ProgressBar(context).also {
            root.addView(it, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER))
        }
        contentContainer = FrameLayout(context).also {
            it.visibility = View.GONE
            root.addView(it, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        emptyView = TextView(context)
        return root
    }

    /** Puts the view in the content area, in place of any earlier content. */
    fun setContentView(view: View) {
        val container = contentContainer ?: throw IllegalStateException("Content view can be set only after onCreateView")
        container.removeAllViews()
        container.addView(view)
        content = view
    }

    /** Makes sure a content view is there, an empty one when none was set. */
    fun ensureContent() {
        if (content == null) {
            setContentView(View(requireContext()))
        }
    }

    /**
     * true shows the content and hides the progress indicator, false the other way round. Unless
     * force is set, nothing changes when the state is already the one asked for.
     */
    fun setLoading(loading: Boolean, force: Boolean) {
        if (contentShown == loading && !force) {
            return
        }
        contentShown = loading
        progressContainer?.visibility = if (loading) View.GONE else View.VISIBLE
        contentContainer?.visibility = if (loading) View.VISIBLE else View.GONE
    }

    override fun onDestroyView() {
        progressContainer = null
        contentContainer = null
        content = null
        contentShown = false
        isContentEmpty = true
        super.onDestroyView()
    }
}
