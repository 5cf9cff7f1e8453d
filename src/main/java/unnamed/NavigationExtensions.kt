package unnamed

import android.app.Activity
import android.content.Intent
import com.torvodor.app.util.extensions.Direction
import com.torvodor.app.util.extensions.startWithDirection as start

/*
 * The app's ways of opening the next screen with a forward or backward slide (see Direction).
 */

fun Intent?.startWithDirection(activity: Activity?, direction: Direction) = start(activity, direction)

fun Intent?.startFrom(activity: Activity?, direction: Direction) = start(activity, direction)

fun Intent?.startActivity(activity: Activity?, direction: Direction) = start(activity, direction)

fun startActivityWithDirection(intent: Intent?, activity: Activity?, direction: Direction) = intent.start(activity, direction)

fun navigateBack(intent: Intent?, activity: Activity?, direction: Direction) = intent.start(activity, direction)

/** Opens the destination from the context with the direction's slide. */
fun launchActivity(destination: Intent?, context: Activity?, direction: Direction) = destination.start(context, direction)
