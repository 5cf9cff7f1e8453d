package unnamed

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.Button
import androidx.core.content.ContextCompat
import com.jaldalin.app.us.R

/** A drawable of the app's resources in the context's theme. */
fun getDrawableCompat(drawableRes: Int, context: Context): Drawable? = ContextCompat.getDrawable(context, drawableRes)

/** Turns a button in the white bordered (disabled) style back on: enabled, blue with white text. */
fun Button.enableBordered() {
    isEnabled = true
    background = getDrawableCompat(R.drawable.button_blue, context)
    setTextColor(context.getColor(R.color.white))
}
