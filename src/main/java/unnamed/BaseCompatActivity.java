package unnamed;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * AppCompat base of the app's screens: sets the screen's toolbar up as its action bar.
 */
public abstract class BaseCompatActivity extends AppCompatActivity {
    public void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }
}
