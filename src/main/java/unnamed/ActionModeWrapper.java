/*
 * Implements an action mode on top of an ActionBarContextView. Title, subtitle, the title-optional
 * hint and the custom view are pushed to and read from that view. Menu item clicks, invalidation
 * and teardown go to the supplied ActionModeCallback. The wrapper owns a MenuBuilder created in
 * its constructor, and menu events reach it through the MenuBuilder.Callback methods.
 */
package unnamed;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

public class ActionModeWrapper extends ActionModeBase implements MenuBuilder.Callback
{
    public Context context;
    public ActionBarContextView contextView;
    public WeakReference<View> customViewRef;
    public boolean finished;
    public ActionModeBase.ActionModeCallback callback;
    public MenuBuilder menu;
    
    public ActionModeWrapper(final Context context, final ActionBarContextView contextView, final ActionModeCallback callback, final boolean flag) {
        this.context = context;
        this.contextView = contextView;
        this.callback = callback;
        (this.menu = new MenuBuilder(contextView.getContext())).m = 1;
        this.menu.f = this;
    }
    
    @Override
    public boolean onMenuItemSelected(final MenuBuilder menuBuilder, final MenuItem menuItem) {
        return this.callback.onActionItemClicked(this, menuItem);
    }
    
    @Override
    public void onMenuModeChange(final MenuBuilder menuBuilder) {
        // The callback re-prepares the menu first; then the context view's presenter, if it has
        // one, opens the overflow menu.
        this.invalidate();
        final OverflowMenuPresenter presenter = this.contextView.t;
        if (presenter != null) {
            presenter.showOverflowMenu();
        }
    }
    
    @Override
    public void finish() {
        // Repeat calls return here, so they send no second accessibility event and
        // onDestroyActionMode runs only once; nothing shown here clears finished again.
        if (this.finished) {
            return;
        }
        this.finished = true;
        this.contextView.sendAccessibilityEvent(32);
        this.callback.onDestroyActionMode(this);
    }
    
    @Override
    public View getCustomView() {
        View referent = null;
        final WeakReference<View> customViewRef = this.customViewRef;
        if (customViewRef != null) {
            // This is null when no view was set, when the last view set was null, or when the view
            // has been garbage collected, since only a weak reference is kept.
            referent = customViewRef.get();
        }
        return referent;
    }
    
    @Override
    public Menu getMenu() {
        return this.menu;
    }
    
    @Override
    public MenuInflater getMenuInflater() {
        // A new inflater is made on every call, bound to the context view's context.
        return new ActionModeMenuInflater(this.contextView.getContext());
    }
    
    @Override
    public CharSequence getSubtitle() {
        return this.contextView.getSubtitle();
    }
    
    @Override
    public CharSequence getTitle() {
        return this.contextView.getTitle();
    }
    
    @Override
    public void invalidate() {
        this.callback.onPrepareActionMode(this, this.menu);
    }
    
    @Override
    public boolean isTitleOptional() {
        return this.contextView.I;
    }
    
    @Override
    public void setCustomView(final View view) {
        this.contextView.setCustomView(view);
        WeakReference<View> customViewRef;
        if (view != null) {
            customViewRef = new WeakReference<View>(view);
        }
        else {
            customViewRef = null;
        }
        this.customViewRef = customViewRef;
    }
    
    @Override
    public void setSubtitle(final int resId) {
        // The resource is resolved through the stored context, not the context view's own context.
        this.contextView.setSubtitle(this.context.getString(resId));
    }
    
    @Override
    public void setSubtitle(final CharSequence subtitle) {
        this.contextView.setSubtitle(subtitle);
    }
    
    @Override
    public void setTitle(final int resId) {
        this.contextView.setTitle(this.context.getString(resId));
    }
    
    @Override
    public void setTitle(final CharSequence title) {
        this.contextView.setTitle(title);
    }
    
    @Override
    public void setTitleOptionalHint(final boolean titleOptional) {
        // The hint is kept in the base class field as well as forwarded to the view.
        super.titleOptionalHint = titleOptional;
        this.contextView.setTitleOptional(titleOptional);
    }
}
