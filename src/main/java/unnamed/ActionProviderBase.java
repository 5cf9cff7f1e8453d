/*
 * Base for action providers that build a menu item's action view through the abstract
 * onCreateView. Its defaults report no submenu, no default action, visible and not initially
 * visible. notifyVisibilityChanged passes a visibility change on to the registered sub-UI
 * listener, which it treats as a k2 presenter.
 */
package unnamed;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

public abstract class ActionProviderBase {
    public SubUiVisibilityListener mSubUiVisibilityListener;
    public VisibilityListener mVisibilityListener;

    public interface SubUiVisibilityListener {
    }

    public interface VisibilityListener {
    }

    public abstract View onCreateView();

    public boolean hasSubMenu() {
        return false;
    }

    public boolean hasDefaultAction() {
        return false;
    }

    public ActionProviderBase(Context context) {
    }

    public View createActionView(MenuItem menuItem) {
        return onCreateView();
    }

    public boolean isVisible() {
        return true;
    }

    public void setVisibilityListener(VisibilityListener visibilityListener) {
        if (this.mVisibilityListener != null) {
            getClass().getSimpleName();
        }
        // A later call replaces any listener set earlier.
        this.mVisibilityListener = visibilityListener;
    }

    public void notifyVisibilityChanged(boolean visible) {
        SubUiVisibilityListener subUiVisibilityListener = this.mSubUiVisibilityListener;
        if (subUiVisibilityListener != null) {
            // The registered listener must be a k2, or this cast throws ClassCastException.
            q1 actionMenuPresenter = (k2) subUiVisibilityListener;
            if (visible) {
                // On becoming visible, the presenter's s is passed to d on its u, and only when u
                // is set.
                b2.a callback = actionMenuPresenter.u;
                if (callback != null) {
                    callback.d(actionMenuPresenter.s);
                    return;
                }
                return;
            }
            // On becoming hidden, c(false) is called on s when s is non-null.
            v1 menuBuilder = actionMenuPresenter.s;
            if (menuBuilder != null) {
                menuBuilder.c(false);
            }
        }
    }

    public boolean isInitiallyVisible() {
        return false;
    }

    public void prepareSubMenu(SubMenu subMenu) {
    }
}
