/*
 * A tutorial page that inflates the shared tutorial layout and picks an image resource by glucose
 * unit. It passes its view ids, string resources and coroutine scope to TutorialUtils. inject must
 * run before onViewCreated so that the unit and the holder are present. The scope is cancelled in
 * onDestroy.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldalin.app.us.R;
import com.torvodor.app.types.GlucoseUnit;
import com.torvodor.app.util.CoroutineUtils;
import com.torvodor.app.util.ui.TutorialUtils;

import io.reactivex.rxjava3.core.Observable;

import kotlinx.coroutines.CoroutineScope;

public class
TreatmentDecisionsFragment extends BaseFragment {
    public ImageView tutorialImage;
    public int imageResId;
    public TextView topText;
    public TextView titleText;
    public TextView messageText;
    /**
     * The scope is created per fragment and cancelled in onDestroy.
     */
    public CoroutineScope logger = CoroutineUtils.createLogger("TreatmentDecisionsSymbolFragment");
    public GlucoseUnit glucoseUnit;
    public DependencyHolder<Boolean> visibilityHolder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_core_tutorial, container, false);
    }

    @Override
    public void onDestroy() {
        CoroutineUtils.cancel(this.logger, "calling onDestroy() of TreatmentDecisionsSymbolFragment");
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The value is always non-null after view creation, so hasValue returns true from then on.
        setValue(Boolean.TRUE);
        // Any unit other than MG_PER_DECILITER takes the second image, and that includes null if
        // inject has not run.
        if (this.glucoseUnit == GlucoseUnit.MG_PER_DECILITER) {
            this.imageResId = 2131231146;
        } else {
            this.imageResId = 2131231147;
        }

        Activity activity = this.getActivity();
        // The views are found through the activity, not the fragment's view. When the fragment is
        // detached the fields stay null.
        if (activity != null) {
            this.topText = (TextView)activity.findViewById(R.id.core_tutorial_topText);
            this.tutorialImage = (ImageView)activity.findViewById(R.id.core_tutorial_image);
            this.titleText = (TextView)activity.findViewById(R.id.core_tutorial_title);
            this.messageText = (TextView)activity.findViewById(R.id.core_tutorial_message);
        }

        TutorialUtils.setupTutorial(new TutorialConfig(this.getContext(), view), new Elements(R.id.core_tutorial_topText, R.id.core_tutorial_image, R.id.core_tutorial_title, R.id.core_tutorial_message), new TutorialStrings(R.string.blank, this.imageResId, R.string.check_bg_tutorial_msg, R.string.treatmentDecisions), this.logger);
    }

    @Override
    public void inject(ActivityComponent activityComponent) {
        AppComponent2 component = (AppComponent2)activityComponent;
        this.settings = component.settingsProvider.get();

        // The holder that createObservable writes to is the one from snoozeEnabledProvider.
        this.visibilityHolder = component.snoozeEnabledProvider.get();
        this.glucoseUnit = component.unitProvider.get();
    }

    @Override
    public Observable<Boolean> createObservable() {
        // Stores that the page was seen, then emits true once.
        return Observable.create(emitter -> {
            // visibilityHolder must already be injected when this observable is subscribed.
            this.visibilityHolder.set(true);
            emitter.onNext(true);
            emitter.onComplete();
        });
    }

    @Override
    public boolean hasValue(Object value) {
        return value != null;
    }

    @Override
    public void bindValue(Object value) {
        // The value is ignored. onTutorialDismissed does nothing here unless a subclass overrides
        // it.
        onTutorialDismissed();
    }

    @Override
    public int getTitleResId() {
        // Both the title and the subtitle resolve to the same blank string.
        return R.string.blank;
    }

    @Override
    public int getSubtitleResId() {
        return R.string.blank;
    }

    public void onTutorialDismissed() {

    }

}
