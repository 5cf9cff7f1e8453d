package unnamed

import android.os.Bundle
import androidx.fragment.app.Fragment
import java.util.concurrent.Callable

/**
 * The home screen's sensor-state fragments, built when the home screen swaps its content.
 */
object FragmentFactories {
    /** The new-sensor page after a sensor has ended, with the transition message. */
    @JvmField
    val transitionFactory: Callable<Fragment> = Callable { TransitionPagerFragment.newInstance(true) }

    /** The new-sensor page. */
    @JvmField
    val defaultFactory: Callable<Fragment> = Callable { TransitionPagerFragment.newInstance(false) }
}

/**
 * The sensor's status page for a started sensor: its life, and the home content when it has
 * recent data.
 */
class SensorStateFragmentFactory(private val sensor: Sensor<*>?, private val hasRecentData: Boolean) : Callable<Fragment> {
    override fun call(): Fragment = HomeSensorFragment().apply {
        arguments = Bundle().apply {
            putSerializable("sensor", this@SensorStateFragmentFactory.sensor as java.io.Serializable?)
            putBoolean("hasRecentData", this@SensorStateFragmentFactory.hasRecentData)
        }
    }
}

/**
 * The warm-up page of a sensor started at startDate.
 */
class WarmupFragmentFactory(private val startDate: java.util.Date?) : Callable<Fragment> {
    override fun call(): Fragment = WarmupFragment().apply {
        arguments = Bundle().apply { putLong(WarmupFragment.ARG_START, startDate?.time ?: 0L) }
    }
}
