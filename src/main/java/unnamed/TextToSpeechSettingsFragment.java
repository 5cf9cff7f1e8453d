/*
 * Settings screen with two radio buttons bound to the ON and OFF values of TextToSpeechEnable.
 * inject must run before onViewCreated, because that step reads enableProvider to bind the value
 * holder and to pick the button that starts checked. onCreateView must run before that, since it
 * finds the buttons that onViewCreated labels and checks.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.jaldalin.app.us.R;
import com.torvodor.app.types.TextToSpeechEnable;

/**
 * TextToSpeech enabled settings fragment
 *
 * user settings fragment to allow users to turn text-to-speech on or off, using
 * RadioValueBinder
 */
public class TextToSpeechSettingsFragment extends RadioValueBinder<TextToSpeechEnable> {
    public DependencyHolder<TextToSpeechEnable> enableProvider;

    public TextToSpeechSettingsFragment() {
        super(new IdentifiedEnum.Factory<>(TextToSpeechEnable.values()));
    }

    public RadioButton onButton;
    public RadioButton offButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass view is created, but its returned view is discarded and this layout is
        // used instead.
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_settings_text_to_speech, container, false);
        onButton = rootView.findViewById(R.id.on);
        offButton = rootView.findViewById(R.id.off);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Maps each button id to the enum value it selects.
        assignButtonId(R.id.on, TextToSpeechEnable.ON);
        assignButtonId(R.id.off, TextToSpeechEnable.OFF);

        onButton.setText(TextToSpeechEnable.ON.getLabelResId());
        offButton.setText(TextToSpeechEnable.OFF.getLabelResId());

        setValueHolder(enableProvider);

        // Set check value using the current enable value
        if (enableProvider.get().equals(TextToSpeechEnable.ON)) {
            // RadioButton.toggle only checks an unchecked button, so this never unchecks one.
            onButton.toggle();
        } else {
            offButton.toggle();
        }
    }

    @Override
    public void inject(ActivityComponent activityComponent) {
        // The cast fails with ClassCastException if the component is not an AppComponent2.
        AppComponent2 appComponent = (AppComponent2) activityComponent;

        // settings is a field inherited from the superclass.
        settings = appComponent.settingsProvider.get();
        enableProvider = appComponent.speechEnabledProvider.get();
    }

    @Override
    public int getSubtitleResId() {
        return R.string.textToSpeechTopText;
    }

    @Override
    public int getTitleResId() {
        return R.string.textToSpeechTopText;
    }
}
