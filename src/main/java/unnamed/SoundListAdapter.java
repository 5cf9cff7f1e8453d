/*
 * Shows the alarm tones as radio rows and keeps one of them marked. selectedIndex points at the
 * marked option. select moves the mark, redraws the old and new rows and passes the chosen option
 * to the listener. Each option's Selection holds the mark that onBindViewHolder copies into the
 * radio button.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The alarm sound list (rows of setup_sound_list_item): one marked row; a tap marks the row's
 * tone alone and hands it to the listener.
 */
public final class SoundListAdapter extends RecyclerView.Adapter<SoundListAdapter.ViewHolder> {
    public final List<SoundOption> options;
    /**
     * Must be a valid index into options before the first tap, because select unmarks and redraws
     * that entry first.
     */
    public int selectedIndex;
    public final Function1<SoundOption, Unit> listener;

    public SoundListAdapter(List<SoundOption> options, int selectedIndex, Function1<SoundOption, Unit> listener) {
        this.options = options;
        this.selectedIndex = selectedIndex;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(SetupSoundListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SoundOption option = options.get(position);
        holder.binding.soundName.setText(option.name);
        holder.binding.soundRadioButton.setChecked(option.selection.isSelected());
        // The position is read at click time, so a row that moved since binding selects its
        // current place. Both the radio button and the whole row lead to select.
        holder.binding.soundRadioButton.setOnClickListener(view -> select(holder.getBindingAdapterPosition()));
        holder.binding.getRoot().setOnClickListener(view -> select(holder.getBindingAdapterPosition()));
    }

    public void select(int position) {
        // The old row is unmarked and redrawn before the new one is marked. For example, tapping
        // the already marked row 2 unmarks row 2, marks it again and still calls the listener with
        // that option.
        options.get(selectedIndex).selection.setSelected(false);
        notifyItemChanged(selectedIndex);
        selectedIndex = position;
        options.get(position).selection.setSelected(true);
        notifyItemChanged(position);
        listener.invoke(options.get(position));
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public final SetupSoundListItemBinding binding;

        public ViewHolder(SetupSoundListItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
