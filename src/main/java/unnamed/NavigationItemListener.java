/*
 * A navigation drawer listener that passes each selected menu item to its host activity.
 */
package unnamed;

import android.view.MenuItem;

import com.google.android.material.navigation.NavigationView;

public final class NavigationItemListener implements NavigationView.OnNavigationItemSelectedListener {
    public final NavigationDrawerActivity host;

    public NavigationItemListener(NavigationDrawerActivity navigationDrawerActivity) {
        this.host = navigationDrawerActivity;
    }

    /** The drawer closes and the screen of the item opens. */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        host.drawerLayout.closeDrawers();
        host.handleNavigationItem(item);
        // Returning true tells NavigationView the selection was handled, so the item is displayed
        // as selected.
        return true;
    }
}
