/*
 * Turns an agreement into a help-screen row: the agreement type chooses the title string, and the
 * row's intent opens the agreement view showing only that agreement.
 */
package unnamed;

import com.jaldalin.app.us.R;
import com.torvodor.app.core.state.AgreementExit;
import com.torvodor.app.ui.help.HelpActivity;
import com.torvodor.app.ui.settings.AgreementView;

import java.util.ArrayList;
import java.util.function.Function;

/**
 * A help row for an agreement: its title, opening the agreement's screen.
 */
public final class AgreementHelpItemMapper implements Function<Agreement, HelpActivity.HelpItem> {
    public final HelpActivity activity;

    public AgreementHelpItemMapper(HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public HelpActivity.HelpItem apply(Agreement agreement) {
        int titleRes;
        // TERMS_OF_USE, PRIVACY_NOTICE, HIPAA and RWE get their own titles; any other type falls
        // to the default title.
        switch (agreement.getType()) {
            case TERMS_OF_USE:
                titleRes = R.string.termsOfUseTitle;
                break;
            case PRIVACY_NOTICE:
                titleRes = R.string.privacyNoticeTitle;
                break;
            case HIPAA:
                titleRes = R.string.hipaa_auth;
                break;
            case RWE:
                titleRes = R.string.rweConsentTitle;
                break;
            default:
                titleRes = R.string.novoResearchTitle;
                break;
        }
        // A list of one, so the opened screen shows just this agreement.
        ArrayList<Agreement> agreements = new ArrayList<>();
        agreements.add(agreement);
        // HelpItem is an inner class, so it needs the enclosing activity instance to be created.
        return activity.new HelpItem(titleRes, AgreementView.createIntent(activity, agreements, AgreementExit.NONE));
    }
}
