package unnamed

import android.view.View

/**
 * A tap on a row of the pen scan bottom sheet: hands the row's item and position to the adapter's
 * listener.
 */
internal class ItemClickListener(
    val adapter: ScanItemAdapter,
    val item: IPBottomSheetItem,
    val position: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        adapter.onItemClickListener.invoke(item, position)
    }
}
