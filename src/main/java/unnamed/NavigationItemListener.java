package unnamed;

import com.google.android.material.navigation.NavigationView;

/**
 * Keeps the drawer activity it was created for as its host.
 */
public final class NavigationItemListener implements NavigationView.b {
    public final NavigationDrawerActivity host;

    public NavigationItemListener(NavigationDrawerActivity navigationDrawerActivity) {
        this.host = navigationDrawerActivity;
    }
}
