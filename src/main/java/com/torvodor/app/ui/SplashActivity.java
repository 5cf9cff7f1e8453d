/*
 * Launch step that asks the app component's intent provider for the next Intent, logs it, and
 * starts it with the pending transition set to none both before and after startActivity, so no
 * switch animation plays.
 */
package com.torvodor.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torvodor.app.core.App;

import unnamed.AppComponent2;
import unnamed.Logger;
import javax.inject.Provider;

public class SplashActivity extends Activity {
    public Provider<Intent> intentProvider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getIntent();
        super.onCreate(savedInstanceState);
        // App.appComponent must be an AppComponent2, or this cast throws ClassCastException.
        intentProvider = ((AppComponent2) App.appComponent).intentProvider;
        Intent intent = intentProvider.get();

        Logger.tree.log("StartingActivity: %s", new Object[]{intent});
        overridePendingTransition(0, 0);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }
}
