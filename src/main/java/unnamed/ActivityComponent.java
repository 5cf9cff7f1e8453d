/*
 * Declares one member-injection method per screen or job class; calling inject with an instance
 * fills that instance's dependencies. Java picks the overload by the argument's static type at
 * compile time, so every class that needs injection needs its own entry here.
 */
package unnamed;

import com.torvodor.app.jobs.AccountProfileUpdateJob;
import com.torvodor.app.ui.account.AccountActivity;
import com.torvodor.app.ui.account.ParentPasswordActivity;
import com.torvodor.app.ui.account.RegistrationActivity;
import com.torvodor.app.ui.help.AboutActivity;
import com.torvodor.app.ui.insulinpens.InsulinPenListActivity;
import com.torvodor.app.ui.setup.CountrySelectionActivity;

/**
 * The app's component as screens, fragments and jobs see it: it fills their dependencies
 * (AppComponent2 is the one implementation).
 */
public interface ActivityComponent {
    void inject(AccountActivity activity);

    void inject(com.torvodor.app.ui.account.AccountChangePasswordActivity activity);

    void inject(com.torvodor.app.ui.account.AccountProfileUpdateActivity activity);

    void inject(RegistrationActivity activity);

    void inject(ParentPasswordActivity activity);

    void inject(AboutActivity activity);

    void inject(CountrySelectionActivity activity);

    void inject(InsulinPenListActivity activity);

    /**
     * The one target here that is not a screen: a background job injected the same way.
     */
    void inject(AccountProfileUpdateJob job);
}
