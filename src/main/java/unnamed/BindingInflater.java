/*
 * Inflates a layout and wraps the result in a data binding through the shared mapper, which is a
 * DataBinderMapperImpl set once at class load.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBinderMapperImpl;
import androidx.databinding.ViewDataBinding;

public class BindingInflater {
    public static ViewBindingFactory mapper;

    static {
        mapper = new DataBinderMapperImpl();
    }

    public static <T extends ViewDataBinding> T bind(final DataBindingComponent dataBindingComponent, final View view, final int layoutId) {
        return (T)mapper.bind(dataBindingComponent, view, layoutId);
    }

    public static <T extends ViewDataBinding> T inflate(final LayoutInflater layoutInflater, final int layoutId, final ViewGroup viewGroup, final boolean attachToParent) {
        return inflateWithComponent(layoutInflater, layoutId, viewGroup, attachToParent, null);
    }

    /**
     * When attaching to a non-null parent, the children added by inflation are found by comparing
     * child counts before and after. One new child is bound alone; several go to bindViews
     * together. Example: a parent with 3 children that gains 2 passes the children at indexes 3
     * and 4. If no child is added, an empty array reaches bindViews.
     */
    public static <T extends ViewDataBinding> T inflateWithComponent(final LayoutInflater layoutInflater, final int layoutId, final ViewGroup viewGroup, final boolean attachToParent, final DataBindingComponent dataBindingComponent) {
        int attaching;
        if (viewGroup != null && attachToParent) {
            attaching = 1;
        }
        else {
            attaching = 0;
        }
        final int firstIndex = 0;
        int childCount;
        if (attaching != 0) {
            childCount = viewGroup.getChildCount();
        }
        else {
            childCount = 0;
        }
        final View inflate = layoutInflater.inflate(layoutId, viewGroup, attachToParent);
        if (attaching != 0) {
            final int childCount2 = viewGroup.getChildCount();
            final int addedCount = childCount2 - childCount;
            if (addedCount == 1) {
                return bind(dataBindingComponent, viewGroup.getChildAt(childCount2 - 1), layoutId);
            }
            final View[] array = new View[addedCount];
            for (int i = firstIndex; i < addedCount; ++i) {
                array[i] = viewGroup.getChildAt(i + childCount);
            }
            return (T)mapper.bindViews(dataBindingComponent, array, layoutId);
        }
        else {
            // Without attaching, the returned root view is bound directly.
            return bind(dataBindingComponent, inflate, layoutId);
        }
    }
}
