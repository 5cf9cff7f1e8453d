/*
 * RecyclerView adapter that binds each alarm menu item to an inflated row and passes row taps to
 * onItemClick.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class MenuAdapter(
    var menuItems: List<AlarmMenuItem>,
    val onItemClick: (AlarmMenuItem) -> Unit
) : RecyclerView.Adapter<MenuAdapter.MenuViewHolder>() {

    override fun getItemCount() = menuItems.size

    override fun onBindViewHolder(viewHolder: MenuViewHolder, position: Int) {
        viewHolder.binding.item = menuItems[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = RowAlarmSettingsListItemBinding.inflate(inflater, parent, false)
        return MenuViewHolder(binding)
    }

    inner class MenuViewHolder(
        var binding: RowAlarmSettingsListItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            binding.root.setOnClickListener {
                // The position is read when the row is clicked, not captured at bind time, so the
                // item matches the row's current place.
                onItemClick(menuItems[bindingAdapterPosition])
            }
        }
    }
}
