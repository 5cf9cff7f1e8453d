/* The app's merged binder mapper, as the data binding compiler generates it for an application:
 * it asks the app's mapper (com.torvodor.app.DataBinderMapperImpl) and its dependencies. */
package androidx.databinding;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Holds the app's mapper first, then each dependency in the depth-first order that add reaches
     * it; both lookups ask the mappers in this order.
     */
    private final List<DataBinderMapper> mappers = new ArrayList<>();

    public DataBinderMapperImpl() {
        add(new com.torvodor.app.DataBinderMapperImpl());
    }

    private void add(DataBinderMapper mapper) {
        mappers.add(mapper);
        // The recursion adds a dependency's own dependencies right after it, before its next
        // sibling, so a mapper A with dependencies B then C, where B depends on D, yields A, B, D,
        // C.
        for (DataBinderMapper dependency : mapper.collectDependencies()) {
            add(dependency);
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // The first mapper returning a non-null binding wins; null means no mapper knows layoutId.
        for (DataBinderMapper mapper : mappers) {
            ViewDataBinding binding = mapper.getDataBinder(bindingComponent, view, layoutId);
            if (binding != null) {
                return binding;
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        for (DataBinderMapper mapper : mappers) {
            ViewDataBinding binding = mapper.getDataBinder(bindingComponent, views, layoutId);
            if (binding != null) {
                return binding;
            }
        }
        return null;
    }
}
