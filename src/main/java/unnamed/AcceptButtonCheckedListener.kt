package unnamed

import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.RadioGroup

/** Turns the accept button on once an answer is picked or the box is ticked, off when the box is cleared. */
class AcceptButtonCheckedListener(private val button: Button?) : RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) = update(checkedId != View.NO_ID)

    override fun onCheckedChanged(box: CompoundButton?, checked: Boolean) = update(checked)

    private fun update(on: Boolean) {
        if (on) button?.enableBordered() else button?.disable()
    }
}
