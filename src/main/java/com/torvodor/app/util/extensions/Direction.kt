package com.torvodor.app.util.extensions

import android.app.Activity
import android.content.Intent
import com.jaldalin.app.us.R

/**
 * The way a screen change moves: forward slides the new screen in from the right, backward from
 * the left.
 */
enum class Direction {
    FORWARD,
    BACKWARD;

    val enterAnim: Int
        get() = if (this == FORWARD) R.anim.move_in_from_right else R.anim.move_in_from_left

    val exitAnim: Int
        get() = if (this == FORWARD) R.anim.move_out_to_left else R.anim.move_out_to_right

    companion object {
        const val EXTRA_DIRECTION = "com.jaldalin.app.us.extras.TRANSITION_DIRECTION"
        const val EXTRA_SOURCE = "com.jaldalin.app.us.extras.TRANSITION_SOURCE"
        const val EXTRA_DURATION = "com.jaldalin.app.us.extras.TRANSITION_DURATION"
    }
}

/**
 * Notes on the intent how the screen change moves: its direction, the screen it comes from and the
 * animation length in ms (0 for the default).
 */
fun Intent.setTransition(direction: Direction, source: String?, duration: Int = 0): Intent =
    putExtra(Direction.EXTRA_DIRECTION, direction.name)
        .putExtra(Direction.EXTRA_SOURCE, source)
        .putExtra(Direction.EXTRA_DURATION, duration)

/** Starts the intent from the activity with the direction's slide; a null intent or activity does nothing. */
fun Intent?.startWithDirection(activity: Activity?, direction: Direction) {
    if (this == null || activity == null) return
    activity.startActivity(setTransition(direction, activity.localClassName))
    activity.overridePendingTransition(direction.enterAnim, direction.exitAnim)
}
