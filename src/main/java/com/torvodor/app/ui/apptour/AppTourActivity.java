/*
 * Runs the first-launch tour screen. It plays a Lottie logo animation while the tour content stays
 * hidden, fills a ViewPager2 with pages built from an array resource, ties a dots indicator to the
 * pager, and styles the sign-in prompt so only its link part stands out. The get-started and
 * sign-in buttons each get a click listener that receives this activity. When started with the
 * auth-error extra, it turns off a stored preference flag and shows an invalid-token error.
 * leaveTour marks the tour as seen before moving on.
 */
package com.torvodor.app.ui.apptour;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import com.jaldalin.app.us.R;
import com.torvodor.app.core.App;
import com.torvodor.app.core.AppError;
import com.torvodor.app.ui.common.NetworkErrorHandler;
import com.torvodor.app.util.CoroutineUtils;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import java.util.regex.Pattern;

import unnamed.ActivityComponent;
import unnamed.AlarmSettingsBase;
import unnamed.AppComponent2;
import unnamed.GetStartedClickListener;
import unnamed.LogoAnimationListener;
import unnamed.Logger;
import unnamed.SignInClickListener;
import kotlinx.coroutines.CoroutineScope;
import unnamed.TourPagerAdapter;
import unnamed.StringConcat;

public class AppTourActivity extends AlarmSettingsBase {
    /**
     * Intent extra key. It is only ever written as true and is read with a false default, so an
     * absent extra means no auth error.
     */
    private static final String EXTRA_DISPLAY_AUTH_ERROR_R = "display_auth_error";

    /**
     * Matches one whitespace character at a time. Each match becomes one no-break space, so the
     * replaced label keeps its original length.
     */
    public static final Pattern WHITESPACE_PATTERN = Pattern.compile("\\s");

    public CoroutineScope logger = CoroutineUtils.createLogger("AppTourActivity");
    /**
     * Both animator sets are created in onCreate only while animationsEnabled is true; otherwise
     * they stay null.
     */
    public AnimatorSet introAnimatorSet;
    public AnimatorSet outroAnimatorSet;
    public View mainContent;
    public View signInContent;
    public LottieAnimationView curtainAnimation;
    public LottieAnimationView logoAnimation;
    public DotsIndicator pageIndicator;
    public ViewPager2 tourPager;
    public Button signInButton;
    public View getStartedView;
    public boolean animationsEnabled = true;

    /**
     * Returns null for a null context. CLEAR_TASK only works together with NEW_TASK; with both
     * set, the existing task is cleared when the tour starts, so the tour is the task's only
     * activity and back cannot return to earlier screens.
     */
    public static Intent newIntent(Context context, boolean displayAuthError) {
        if (context == null) {
            return null;
        }
        Intent intent = new Intent(context, AppTourActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (displayAuthError) {
            intent.putExtra(EXTRA_DISPLAY_AUTH_ERROR_R, true);
        }
        return intent;
    }

    @Override
    public void injectDependencies(ActivityComponent component) {
        // The cast throws ClassCastException if the component is not an AppComponent2. Fields set
        // from a provider's get() hold an instance resolved now. Fields given the provider itself,
        // such as scanSoundState and launchIntentSubject, leave it to their users to call get().
        AppComponent2 appComponent = (AppComponent2) component;

        this.hipaaConsentType = appComponent.urgentLowAlarmProvider.get();
        this.rweConsentType = appComponent.predictiveAlarmProvider.get();
        this.navigator = appComponent.sessionProvider.get();
        this.clock = appComponent.contextProvider.get();
        this.layoutHolder = appComponent.clockFormatProvider.get();
        this.scanSoundState = appComponent.scanSoundValueProvider;
        this.agreementRepository = appComponent.tokenProvider.get();
        this.pendingCountState = appComponent.snoozeMinutesProvider.get();
        this.highThreshold = appComponent.highThresholdProvider.get();
        this.lastAgreementCheckTime = appComponent.timestampProvider.get();
        this.launchIntentSubject = appComponent.intentProvider;
        this.agreementStatusSubject = appComponent.dataStoreProvider;
        this.pendingAgreementMap = appComponent.alarmMapProvider;
        this.alarmsEnabledStore = appComponent.connectedProvider.get();
        this.networkTimeEnabledSubject = appComponent.sensorActiveProvider;
        this.lastSyncTime = appComponent.startTimeProvider.get();
        this.lastScanTime = appComponent.endTimeProvider.get();
        this.glucoseUnitState = appComponent.unitProvider;
        this.userSession = appComponent.userProvider.get();
        this.analytics = appComponent.settingsProvider.get();
        this.scanController = appComponent.alarmServiceProvider.get();
        this.notifier = appComponent.notifierProvider.get();
        this.alarmManagerWrapper = appComponent.alarmManagerWrapperProvider.get();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.apptour_activity);

        this.tourPager = this.findViewById(R.id.appTourPager);
        this.pageIndicator = this.findViewById(R.id.pageIndicator);
        this.logoAnimation = this.findViewById(R.id.abbottLogoAnimation);
        this.curtainAnimation = this.findViewById(R.id.appTourCurtainAnimation);
        this.mainContent = this.findViewById(R.id.main_app_tour_content);
        this.signInContent = this.findViewById(R.id.sign_in_content);
        this.getStartedView = this.findViewById(R.id.getStartedNow);
        this.signInButton = this.findViewById(R.id.signIn);
        // Both listeners receive this activity so they can act on it when tapped.
        this.getStartedView.setOnClickListener(new GetStartedClickListener(this));
        this.signInButton.setOnClickListener(new SignInClickListener(this));

        if (this.animationsEnabled) {
            this.introAnimatorSet = new AnimatorSet();
            this.outroAnimatorSet = new AnimatorSet();
        }

        // The tour content starts hidden while the logo animation plays and stays invisible until
        // its visibility is changed again.
        this.mainContent.setVisibility(View.INVISIBLE);

        this.logoAnimation.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // LogoAnimationListener holds this activity and is notified of the animation's events.
        // Playback starts only after the listener is attached, so its start is not missed.
        this.logoAnimation.addAnimatorListener(new LogoAnimationListener(this));
        this.logoAnimation.playAnimation();

        String signInPrompt = this.getString(R.string.alreadyHaveAccountPromptText);
        String signInLinkLabel = this.getString(R.string.signInLinkText);
        // keep the link label on one line
        String signInLinkLabelNoBreak = WHITESPACE_PATTERN.matcher(signInLinkLabel).replaceAll("\u00A0");
        // The prompt and label are joined by exactly one space; the span offsets below count on
        // that single character.
        String signInLinkPrompt = StringConcat.concatStringTriple(signInPrompt, " ", signInLinkLabelNoBreak);

        SpannableString spannableString = new SpannableString(signInLinkPrompt);

        Typeface typeface = Typeface.createFromAsset(this.getAssets(), "fonts/SourceSansPro-Semibold.ttf");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(this.getResources().getColor(R.color.theme_primary_text_accent, this.getTheme()));
        // With dip set to true, 20 means 20 density-independent pixels rather than raw pixels.
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(20, true);

        int signInLinkStart = signInPrompt.length() + 1;
        int signInLinkEnd = signInLinkStart + signInLinkLabelNoBreak.length();

        // EXCLUSIVE_EXCLUSIVE keeps any text later inserted at either edge outside the styled
        // range.
        spannableString.setSpan(typeface, signInPrompt.length() + 1, signInLinkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(colorSpan, signInPrompt.length() + 1, signInLinkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(sizeSpan, signInPrompt.length() + 1, signInLinkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        this.signInButton.setText(spannableString);

        TourPagerAdapter tourPagerAdapter = new TourPagerAdapter(this, this, this.getResources(), R.array.appTour);

        this.tourPager.setAdapter(tourPagerAdapter);
        // This must come after setAdapter, because the dots indicator reads the pager's adapter
        // when it is attached.
        this.pageIndicator.setViewPager2(this.tourPager);

        // Runs only for intents built by newIntent with displayAuthError true. The stored flag is
        // turned off before the invalid-token error dialog is shown.
        if (this.getIntent().getBooleanExtra(EXTRA_DISPLAY_AUTH_ERROR_R, false)) {
            Logger.channel.info("Requesting user sign in again because of auth issue");
            SharedPreferences.Editor editor = App.appPrefs.edit();
            editor.putBoolean("report_newyu_auth", false);
            editor.apply();

            NetworkErrorHandler.showDefaultNetworkError(this, new AppError(AppError.Reason.NS_INVALID_TOKEN), null, 4);
        }

        // Runs on every creation, so the property is reset to this placeholder value each time the
        // screen opens.
        this.analytics.setUserProperty("account_type", "(not set)");
    }

    /** Leaving the tour forward records it as seen: the next start goes on to the sign-in screen. */
    public void leaveTour(Intent next) {
        ((AppComponent2) App.appComponent).readingsEnabledProvider.get().set(true);
        startActivity(next);
    }

    @Override
    public void onDestroy() {
        CoroutineUtils.logDestroy(this.logger, "calling onDestroy() of AppTourActivity");

        // Detaches the logo listener so its callbacks stop reaching the destroyed activity;
        // super.onDestroy runs last.
        this.logoAnimation.removeAllAnimatorListeners();

        super.onDestroy();
    }

    /**
     * One-shot listener. On the first start event it makes its view visible and removes itself
     * from that animator, so repeats or later restarts of the same animator no longer touch the
     * view. The other three callbacks do nothing.
     */
    public static class ShowViewOnStartListener implements Animator.AnimatorListener {
        public final View view;

        public ShowViewOnStartListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animator animator) {
            this.view.setVisibility(View.VISIBLE);

            animator.removeListener(this);
        }

        @Override
        public void onAnimationCancel(Animator animator) { }

        @Override
        public void onAnimationEnd(Animator animator) { }

        @Override
        public void onAnimationRepeat(Animator animator) { }
    }
}
