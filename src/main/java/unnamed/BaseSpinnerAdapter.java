package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A spinner adapter that creates its item views once and fills them for each position, for the
 * closed spinner and its drop-down alike.
 */
public abstract class BaseSpinnerAdapter extends BaseAdapter {
    public final Context context;
    public final LayoutInflater inflater;

    public BaseSpinnerAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /** A new view for the closed spinner. */
    public abstract View createView(int position, ViewGroup parent);

    /** Shows the item in a view made by createView or createDropDownView. */
    public abstract void populateView(Object item, int position, View view);

    /** A new view for the drop-down list; the closed spinner's view by default. */
    public View createDropDownView(LayoutInflater inflater, int position, ViewGroup parent) {
        return createView(position, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : createView(position, parent);
        populateView(getItem(position), position, view);
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : createDropDownView(inflater, position, parent);
        populateView(getItem(position), position, view);
        return view;
    }
}
