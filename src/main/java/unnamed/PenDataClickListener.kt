/*
 * Click handler for one pen list row; it passes its item and position to the adapter's item
 * callback.
 */
package unnamed

import android.view.View
import com.jaldalin.penabstractionservice.nfc.results.PenData

class PenDataClickListener(
    val adapter: InsulinPenListAdapter,
    val item: PenData,
    val position: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        adapter.onItemClickListener.invoke(item, position)
    }
}
