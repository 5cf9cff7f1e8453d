package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.jaldalin.app.us.R

/**
 * The home page without a running sensor: how to apply and scan a new one (the sensor page
 * without a sensor). After a sensor has ended it also shows the transition message.
 */
class TransitionPagerFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.transition_pager_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val transition = arguments?.getBoolean(ARG_TRANSITION, false) ?: false
        view.findViewById<View>(R.id.transition_message).visibility = if (transition) View.VISIBLE else View.GONE
        if (savedInstanceState == null) {
            val page = HomeSensorFragment().apply { arguments = Bundle() }
            childFragmentManager.beginTransaction().replace(R.id.transition_page, page).commit()
        }
    }

    companion object {
        const val ARG_TRANSITION = "transition"

        @JvmStatic
        fun newInstance(transition: Boolean) = TransitionPagerFragment().apply {
            arguments = Bundle().apply { putBoolean(ARG_TRANSITION, transition) }
        }
    }
}
