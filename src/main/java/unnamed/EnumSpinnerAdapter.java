package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A spinner adapter over all constants of an enum, in declaration order, so a constant's position
 * is its ordinal.
 */
public class EnumSpinnerAdapter<T extends Enum<T>> extends BaseSpinnerAdapter {
    public final T[] values;

    public EnumSpinnerAdapter(Context context, Class<T> enumClass) {
        super(context);
        this.values = enumClass.getEnumConstants();
    }

    /** The text shown for a constant; its name unless a subclass says otherwise. */
    public String formatEnum(Enum anEnum) {
        return anEnum.name();
    }

    @Override
    public int getCount() {
        return values.length;
    }

    @Override
    public T getItem(int position) {
        return values[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View createView(int position, ViewGroup parent) {
        return inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
    }

    @Override
    public View createDropDownView(LayoutInflater inflater, int position, ViewGroup parent) {
        return inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
    }

    @Override
    public void populateView(Object item, int position, View view) {
        ((TextView) view.findViewById(android.R.id.text1)).setText(formatEnum((Enum) item));
    }
}
