package unnamed;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.torvodor.app.core.App;

/**
 * A fragment of the app's screens: it takes what it needs from the app's component when it is
 * attached to its activity.
 */
public abstract class BaseFragment2 extends Fragment {
    public Analytics settings;

    public abstract void inject(ActivityComponent component);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        inject(App.appComponent);
    }
}
