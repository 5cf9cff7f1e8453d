/*
 * Callback tied to one BaseTransientBottomBar, which it holds in a final field, with no methods of
 * its own.
 */
package unnamed;

import com.google.android.material.snackbar.BaseTransientBottomBar;

public class SnackbarCallback implements BaseTransientBottomBar.g {
    public final BaseTransientBottomBar snackbar;

    public SnackbarCallback(BaseTransientBottomBar snackbar) {
        this.snackbar = snackbar;
    }

}
