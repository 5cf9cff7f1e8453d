/*
 * Shows one page of a step-by-step sensor guide, chosen by the fragment arguments action and
 * stepNumber. The action selects one of two static step lists and the number indexes into it. The
 * step's image, title, HTML text and optional subtext resource ids then fill the views of the
 * inflated layout.
 */
package unnamed;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldalin.app.us.R;

import java.util.ArrayList;
import java.util.List;

public class SensorHelpFragment extends BaseFragment2 {

    // Any action other than "scanSensor" shows the apply steps
    public static List<Step> stepsFor(String action) {
        // A null action throws NullPointerException here, since a switch on a null String does;
        // any unknown action gets the apply steps.
        switch (action) {
            case "scanSensor":
                return Steps.scanSteps;
            case "applySensor":
            default:
                return Steps.applySteps;
        }
    }

    public ImageView imageView;
    public TextView titleView, textView, subTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.sensorhelp_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // stepNumber defaults to 0 and must be below the list size, which is 10 for apply and 3
        // for scan; otherwise get throws IndexOutOfBoundsException.
        int stepNumber = requireArguments().getInt("stepNumber", 0);
        Step step = stepsFor(requireArguments().getString("action", null)).get(stepNumber);

        if (view != null) {
            imageView = (ImageView) view.findViewById(com.jaldalin.app.us.R.id.image);
            titleView = (TextView) view.findViewById(com.jaldalin.app.us.R.id.title);
            textView = (TextView) view.findViewById(com.jaldalin.app.us.R.id.text);
            subTextView = (TextView) view.findViewById(R.id.subtext);
        }

        imageView.setImageResource(step.imageResId);
        titleView.setText(step.titleResId);
        // The text resource is parsed as HTML so that its markup is rendered as styled text.
        textView.setText(Html.fromHtml(getString(step.textResId)));

        // Zero marks a step without subtext, and in that case the view keeps whatever text the
        // layout gives it. Only the first apply step has a subtext.
        if (step.subTextResId > 0)
            subTextView.setText(step.subTextResId);
    }

    @Override
    public void inject(ActivityComponent component) {
        // Casts the component to AppComponent2, so any other component type throws
        // ClassCastException, and takes the settings instance from its provider.
        settings = ((AppComponent2) component).settingsProvider.get();
    }

    /**
     * Holds the four resource ids for one guide page; subTextResId is 0 when the page has no
     * subtext.
     */
    public static class Step {
        public final int imageResId, titleResId, textResId, subTextResId;

        public Step(int imageResId, int titleResId, int textResId, int subTextResId) {
            this.imageResId = imageResId;
            this.titleResId = titleResId;
            this.textResId = textResId;
            this.subTextResId = subTextResId;
        }
    }

    /**
     * Both lists are filled once, in order, when Steps is first used. The list index is the step
     * number minus one; for example, title step 10 sits at index 9.
     */
    public static class Steps {
        public static final List<Step> applySteps = new ArrayList<Step>();
        public static final List<Step> scanSteps = new ArrayList<Step>();
        static {
            applySteps.add(new Step(2131230813, R.string.applySensorTitleStep1, R.string.applySensorTextStep1, R.string.applySensorSubTextStep1));
            applySteps.add(new Step(2131230818, R.string.applySensorTitleStep2, R.string.applySensorTextStep2, 0));
            applySteps.add(new Step(2131230819, R.string.applySensorTitleStep3, R.string.applySensorTextStep3, 0));
            applySteps.add(new Step(2131230820, R.string.applySensorTitleStep4, R.string.applySensorTextStep4, 0));
            applySteps.add(new Step(2131230821, R.string.applySensorTitleStep5, R.string.applySensorTextStep5, 0));
            applySteps.add(new Step(2131230822, R.string.applySensorTitleStep6, R.string.applySensorTextStep6, 0));
            applySteps.add(new Step(2131230823, R.string.applySensorTitleStep7, R.string.applySensorTextStep7, 0));
            applySteps.add(new Step(2131230824, R.string.applySensorTitleStep8, R.string.applySensorTextStep8, 0));
            applySteps.add(new Step(2131230825, R.string.applySensorTitleStep9, R.string.applySensorTextStep9, 0));
            applySteps.add(new Step(2131230814, R.string.applySensorTitleStep10, R.string.applySensorTextStep10, 0));

            scanSteps.add(new Step(2131231132, R.string.scanSensorTitleStep1, R.string.androidScanInstruction1, 0));
            scanSteps.add(new Step(2131231133, R.string.scanSensorTitleStep2, R.string.androidScanInstruction2, 0));
            scanSteps.add(new Step(2131231134, R.string.scanSensorTitleStep3, R.string.scanSensorTextStep3, 0));
        }
    }
}
