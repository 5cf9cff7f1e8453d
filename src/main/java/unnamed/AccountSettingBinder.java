/*
 * Each call to invoke reads the adapter's item at the position given to the constructor, maps it
 * to an activity class and writes a new SettingsRow into the holder's binding. The row's click
 * lambda then starts that class from the activity passed to invoke.
 */
package unnamed;

import android.content.Intent;

import com.torvodor.app.ui.account.AccountChangePasswordActivity;
import com.torvodor.app.ui.account.AccountProfileUpdateActivity;
import com.torvodor.app.ui.common.LogoutActivity;
import com.torvodor.app.ui.settings.SettingsListActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * Binds the account setting at one fixed adapter position into a row view holder: its label, and
 * a tap that opens the account details, the password change or the sign-out.
 */
public final class AccountSettingBinder implements Function3<SettingsListActivity, Integer, SettingsListActivity.ItemViewHolder, Unit> {
    public final SettingsListActivity.AccountSettingsAdapter adapter;
    public final int position;

    public AccountSettingBinder(SettingsListActivity.AccountSettingsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public Unit invoke(SettingsListActivity activity, Integer position, SettingsListActivity.ItemViewHolder holder) {
        // The item comes from this.position, fixed at construction; the position argument of
        // invoke is not read.
        SettingsListActivity.AccountSetting setting = adapter.getItem(this.position);
        Class<?> screen;
        // Only CHANGE_PASSWORD and SIGN_OUT are named here; every other setting opens the profile
        // update screen.
        switch (setting) {
            case CHANGE_PASSWORD:
                screen = AccountChangePasswordActivity.class;
                break;
            case SIGN_OUT:
                screen = LogoutActivity.class;
                break;
            default:
                screen = AccountProfileUpdateActivity.class;
                break;
        }
        // The label is read from the setting's string resource each time the row is bound. The
        // click lambda returns Unit because the row takes a Kotlin function.
        holder.binding.setRow(new SettingsRow(activity.getString(setting.getValue()), null, 0, 0, view -> {
            activity.startActivity(new Intent(activity, screen));
            return Unit.INSTANCE;
        }, null));
        return Unit.INSTANCE;
    }
}
