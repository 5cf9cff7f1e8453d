package unnamed;

import android.content.Context;

import androidx.navigation.NavController;

/**
 * Behaves exactly as NavController; only the constructor is declared.
 */
public class AppNavController extends NavController {

    /**
     * Construct a navigation controller within a desired app context.
     */
    public AppNavController(Context context) {
        super(context);
    }
}
