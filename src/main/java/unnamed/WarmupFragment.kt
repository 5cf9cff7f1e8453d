/*
 * Counts down the minutes left in a 60-minute warm-up that starts at the time stored under
 * ARG_START. Each onResume works out the remaining time from the wall clock and starts a new timer
 * that ticks once a minute. onPause cancels it, so only one timer runs while the fragment is
 * shown.
 */
package unnamed

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.jaldalin.app.us.R
import java.util.concurrent.TimeUnit

/**
 * The home page while a new sensor warms up: the minutes until its first reading, counted down.
 */
class WarmupFragment : Fragment() {
    private var timer: CountDownTimer? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.warmup_fragment, container, false)

    override fun onResume() {
        super.onResume()
        // With no start argument the start is 0, so the time left is negative, is clamped to 0,
        // and the ready text shows at once.
        val start = arguments?.getLong(ARG_START, 0L) ?: 0L
        val remaining = start + TimeUnit.MINUTES.toMillis(WARMUP_MINUTES) - System.currentTimeMillis()
        val text = requireView().findViewById<TextView>(R.id.warmup_remaining)
        timer = object : CountDownTimer(remaining.coerceAtLeast(0L), TimeUnit.MINUTES.toMillis(1)) {
            override fun onTick(millisUntilFinished: Long) {
                // Adds one minute to round up: 59.5 minutes left shows 60, and under a minute left
                // shows 1, not 0.
                val minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) + 1
                text.text = getString(R.string.sensorWarmupRemaining, minutes)
            }

            override fun onFinish() {
                text.setText(R.string.sensorReadyToScan)
            }
        }.start()
    }

    override fun onPause() {
        timer?.cancel()
        super.onPause()
    }

    companion object {
        const val ARG_START = "startDate"
        const val WARMUP_MINUTES = 60L
    }
}
