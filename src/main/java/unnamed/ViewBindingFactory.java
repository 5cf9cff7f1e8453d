/*
 * Abstract factory that creates a data binding either from one view or from an array of views.
 * Each call receives the binding component and the item position. Subclasses that do not override
 * getSubItems report no sub-factories.
 */
package unnamed;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import java.util.Collections;
import java.util.List;

/** Binds UI Views and data */
public abstract class ViewBindingFactory {

  public abstract ViewDataBinding bind(BindingComponent groupAdapter, View view, int position);

  public abstract ViewDataBinding bindViews(BindingComponent groupAdapter, View[] views, int position);

  public List<ViewBindingFactory> getSubItems() {
    // The list returned is immutable and empty, so callers cannot add sub-items to it.
    return Collections.emptyList();
  }
}
