/*
 * Shows the opt-in screen for sending troubleshooting data, with buttons to view the privacy
 * policy, accept or decline. Each button is handled by a listener that receives this activity.
 * injectDependencies lets the component inject this activity and then keeps the privacy notice
 * agreement from the agreement list.
 */
package com.torvodor.app.ui.help;

import android.os.Bundle;
import android.widget.Button;

import com.jaldalin.app.us.R;
import com.torvodor.app.network.AgreementType;

import unnamed.Agreement;
import unnamed.ActivityComponent;
import unnamed.AppComponent2;
import unnamed.DeclineTroubleshootingClickListener;
import unnamed.BaseActivity2;
import unnamed.ViewPrivacyPolicyClickListener;
import unnamed.AcceptTroubleshootingClickListener;

public class SendTroubleshootingDataOptInActivity extends BaseActivity2 {

    public Button viewPrivacyPolicyButton;
    public Button acceptButton;
    public Button declineButton;

    public Agreement optInStore;

    @Override
    public void injectDependencies(ActivityComponent injector) {
        AppComponent2 appComponent = ((AppComponent2) injector);
        appComponent.injectActivity(this);
        // If several agreements are privacy notices, the last one wins; if none is, this loop
        // leaves optInStore unset.
        for (Agreement agreement : appComponent.alarmListProvider.get()) {
            if (agreement.getType() == AgreementType.PRIVACY_NOTICE) {
                optInStore = agreement;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sendtroubleshootingdataoptin_activity);
        setupToolbar();

        viewPrivacyPolicyButton = findViewById(R.id.viewPrivacyPolicy);
        acceptButton = findViewById(R.id.accept);
        declineButton = findViewById(R.id.decline);

        viewPrivacyPolicyButton.setOnClickListener(new ViewPrivacyPolicyClickListener(this));

        acceptButton.setOnClickListener(new AcceptTroubleshootingClickListener(this));

        declineButton.setOnClickListener(new DeclineTroubleshootingClickListener(this));
    }
}
