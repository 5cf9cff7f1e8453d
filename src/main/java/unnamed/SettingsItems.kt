/*
 * Defines the settings list entries and the screens that edit them. Each SettingsItem subclass
 * reads a DependencyHolder to build its summary, tells whether it counts as complete, and names
 * the fragment class that SettingsClickAction opens. The fragments take their holders from the
 * AppComponent2 graph in inject and pass each edit to setValue; the target range and toggle
 * screens write their holders only in createObservable. CurrentGlucoseUnit keeps the latest unit
 * from an Observable, so a summary can read it at once.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.jaldalin.app.us.R
import com.torvodor.app.formatters.GlucoseFormatter
import com.torvodor.app.types.CarbohydrateUnit
import com.torvodor.app.types.GlucoseUnit
import com.torvodor.app.types.ScanSound
import com.torvodor.app.types.TextToSpeechEnable
import io.reactivex.rxjava3.core.Observable

/** The glucose unit; once the setup is complete it is only shown. */
class GlucoseUnitItem(
    private val unit: DependencyHolder<GlucoseUnit>,
    private val setupComplete: Boolean,
    private val defaultUnit: GlucoseUnit
) : SettingsItem() {
    override fun getTitle() = R.string.settingsGlucoseUnitTitle
    /**
     * An unset unit shows the default's label, so the summary is not blank while isComplete still
     * reports false until a unit is picked.
     */
    override fun getSummary(context: Context): String = (unit.get() ?: defaultUnit).getLabel(context)
    override fun isComplete() = unit.isSet
    override fun getFragmentClass() = GlucoseUnitSettingsFragment::class.java
}

/** The glucose target range, shown in the user's unit. */
class TargetRangeItem(
    private val unit: CurrentGlucoseUnit,
    private val low: DependencyHolder<Float>,
    private val high: DependencyHolder<Float>
) : SettingsItem() {
    override fun getTitle() = R.string.settingsTargetRangeTitle
    override fun getSummary(context: Context): String {
        // The unit is read once, so both ends and the label use the same unit even if a new one
        // arrives meanwhile.
        val shown = unit.get()
        return context.getString(R.string.settingsTargetRangeSummary,
            GlucoseFormatter.formatValue(low.get().toDouble(), shown),
            GlucoseFormatter.formatValue(high.get().toDouble(), shown),
            shown.getLabel(context))
    }
    /**
     * Counts as complete without checking its holders, unlike the unit and scan sound items.
     */
    override fun isComplete() = true
    override fun getFragmentClass() = TargetRangeSettingsFragment::class.java
}

/** The carbohydrate unit, with the grams of a serving. */
class CarbItem(private val unit: DependencyHolder<CarbohydrateUnit>, private val gramsPerServing: DependencyHolder<Float>) : SettingsItem() {
    override fun getTitle() = R.string.settingsCarbUnitTitle
    /**
     * Any other value, including an unset (null) unit, gives an empty summary; for servings the
     * grams per serving are put into the text.
     */
    override fun getSummary(context: Context): String = when (unit.get()) {
        CarbohydrateUnit.SERVINGS -> context.getString(R.string.settingsCarbServings, gramsPerServing.get())
        CarbohydrateUnit.GRAMS -> context.getString(R.string.settingsCarbGrams)
        else -> ""
    }
    override fun isComplete() = unit.isSet
    override fun getFragmentClass() = CarbUnitSettingsFragment::class.java
}

/** How a scan sounds. */
class ScanSoundItem(private val sound: DependencyHolder<ScanSound>) : SettingsItem() {
    override fun getTitle() = R.string.settingsScanSoundTitle
    /**
     * With no sound chosen the summary is empty and isComplete stays false.
     */
    override fun getSummary(context: Context): String = sound.get()?.let { context.getString(it.labelResId) } ?: ""
    override fun isComplete() = sound.isSet
    override fun getFragmentClass() = ScanSoundSettingsFragment::class.java
}

/** Whether scan results are read aloud. */
class SpeechItem(private val speech: DependencyHolder<TextToSpeechEnable>) : SettingsItem() {
    override fun getTitle() = R.string.textToSpeechTopText
    /**
     * Counts as complete even with no choice made, while its summary is then empty.
     */
    override fun getSummary(context: Context): String = speech.get()?.let { context.getString(it.labelResId) } ?: ""
    override fun isComplete() = true
    override fun getFragmentClass() = TextToSpeechSettingsFragment::class.java
}

/** An on/off option of the alarms. */
abstract class ToggleItem(private val option: DependencyHolder<Boolean>) : SettingsItem() {
    /**
     * Only true reads as On, and false or unset read as Off, matching ToggleSettingsFragment,
     * which checks its box only for true.
     */
    override fun getSummary(context: Context): String =
        context.getString(if (option.get() == true) R.string.settingOn else R.string.settingOff)
    override fun isComplete() = true
}

/**
 * Each toggle item uses the same title string as its fragment's titleResId, so the list row and
 * the screen it opens agree.
 */
class SoundEnabledItem(option: DependencyHolder<Boolean>) : ToggleItem(option) {
    override fun getTitle() = R.string.settingsAlarmSoundTitle
    override fun getFragmentClass() = SoundEnabledSettingsFragment::class.java
}

class VibrateItem(option: DependencyHolder<Boolean>) : ToggleItem(option) {
    override fun getTitle() = R.string.settingsAlarmVibrateTitle
    override fun getFragmentClass() = VibrateSettingsFragment::class.java
}

class LedItem(option: DependencyHolder<Boolean>) : ToggleItem(option) {
    override fun getTitle() = R.string.settingsAlarmLedTitle
    override fun getFragmentClass() = LedSettingsFragment::class.java
}

class MutedItem(option: DependencyHolder<Boolean>) : ToggleItem(option) {
    override fun getTitle() = R.string.settingsAlarmOverrideDndTitle
    override fun getFragmentClass() = MutedSettingsFragment::class.java
}

class SnoozeItem(option: DependencyHolder<Boolean>) : ToggleItem(option) {
    override fun getTitle() = R.string.settingsAlarmSnoozeTitle
    override fun getFragmentClass() = SnoozeSettingsFragment::class.java
}

class CalibrationItem(option: DependencyHolder<Boolean>) : ToggleItem(option) {
    override fun getTitle() = R.string.settingsAlarmRepeatTitle
    override fun getFragmentClass() = CalibrationSettingsFragment::class.java
}

class TrendEnabledItem(option: DependencyHolder<Boolean>) : ToggleItem(option) {
    override fun getTitle() = R.string.settingsAlarmTrendTitle
    override fun getFragmentClass() = TrendEnabledSettingsFragment::class.java
}

/** The glucose unit as it is now, following its changes. */
class CurrentGlucoseUnit(units: Observable<GlucoseUnit>, private val defaultUnit: GlucoseUnit) {
    /**
     * Written by the subscription and read by get, possibly on different threads, so the field is
     * volatile.
     */
    @Volatile
    private var current: GlucoseUnit? = null

    init {
        // The Disposable is not kept. An error ends the stream after it is logged, leaving get on
        // the last unit seen or on the default.
        units.subscribe({ current = it }, { Logger.tag("CurrentGlucoseUnit").error(it) })
    }

    /**
     * Returns the default until the first emission arrives.
     */
    fun get(): GlucoseUnit = current ?: defaultUnit
}

/** A setting chosen among an enum's values, one radio button each. */
abstract class EnumRadioSettingsFragment<T>(values: Array<T>) : RadioValueBinder<T>(IdentifiedEnum.Factory(values))
        where T : Enum<T>, T : IdentifiedEnum {
    /**
     * Each subclass's inject must set this before onViewCreated reads it; earlier access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var holder: DependencyHolder<T>
    private val choices: Array<T> = values

    abstract fun label(value: T): String

    abstract fun topTextResId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_settings_radio, container, false)
        root.findViewById<TextView>(R.id.topText).setText(topTextResId())
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // One button per value, in array order; generateViewId gives each button a fresh id, which
        // assignButtonId ties to its value.
        for (value in choices) {
            val button = RadioButton(requireContext())
            button.id = View.generateViewId()
            button.text = label(value)
            radioGroup.addView(button)
            assignButtonId(button.id, value)
        }
        // Attached only after every button exists and has been tied to its value.
        setValueHolder(holder)
    }

    override fun getTitleResId() = topTextResId()
}

/**
 * Only two units are offered, mg/dL first.
 */
class GlucoseUnitSettingsFragment : EnumRadioSettingsFragment<GlucoseUnit>(arrayOf(GlucoseUnit.MG_PER_DECILITER, GlucoseUnit.MMOL_PER_LITER)) {
    override fun inject(component: ActivityComponent) {
        // Throws ClassCastException unless the component is an AppComponent2.
        holder = (component as AppComponent2).glucoseUnitProvider.get()
        settings = component.settingsProvider.get()
    }
    override fun label(value: GlucoseUnit) = value.getLabel(requireContext())
    override fun topTextResId() = R.string.settingsGlucoseUnitTitle

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Outside the setup the unit in force is checked, the default one until a unit is chosen,
        // as the settings list shows it; the setup asks for a choice.
        if (arguments?.getBoolean("isSetup") != true) setValue(holder.get())
    }
}

class CarbUnitSettingsFragment : EnumRadioSettingsFragment<CarbohydrateUnit>(CarbohydrateUnit.values()) {
    override fun inject(component: ActivityComponent) {
        holder = (component as AppComponent2).carbUnitProvider.get()
        settings = component.settingsProvider.get()
    }
    /**
     * Every unit except GRAMS gets the servings label.
     */
    override fun label(value: CarbohydrateUnit) =
        getString(if (value == CarbohydrateUnit.GRAMS) R.string.settingsCarbGrams else R.string.settingsCarbServingsLabel)
    override fun topTextResId() = R.string.settingsCarbUnitTitle
}

class ScanSoundSettingsFragment : EnumRadioSettingsFragment<ScanSound>(ScanSound.values()) {
    override fun inject(component: ActivityComponent) {
        holder = (component as AppComponent2).scanSoundProvider.get()
        settings = component.settingsProvider.get()
    }
    override fun label(value: ScanSound) = getString(value.labelResId)
    override fun topTextResId() = R.string.settingsScanSoundTitle
}

/** The low and high ends of the target range, entered in the user's unit (kept in mg/dL). */
class TargetRangeSettingsFragment : BaseFragment() {
    lateinit var low: DependencyHolder<Float>
    lateinit var high: DependencyHolder<Float>
    lateinit var unit: GlucoseUnit
    /**
     * A working copy of the target range, low at index 0 and high at index 1, in the stored scale;
     * it changes on each keystroke, and the holders change only on commit.
     */
    private var range = floatArrayOf(0f, 0f)

    override fun inject(component: ActivityComponent) {
        val appComponent = component as AppComponent2
        low = appComponent.lowLimitProvider.get()
        high = appComponent.highLimitProvider.get()
        unit = appComponent.unitProvider.get()
        settings = appComponent.settingsProvider.get()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_settings_target_range, container, false)
        // Loaded from the holders each time the view is made, so a recreated view starts again
        // from the stored limits.
        range = floatArrayOf(low.get(), high.get())
        bind(root.findViewById(R.id.targetLow), 0)
        bind(root.findViewById(R.id.targetHigh), 1)
        root.findViewById<TextView>(R.id.targetUnit).text = unit.getLabel(requireContext())
        // Publishes the starting pair so hasValue can judge it before any edit.
        setValue(range)
        return root
    }

    private fun bind(field: EditText, end: Int) {
        // Shows the stored value formatted in the user's unit.
        field.setText(GlucoseFormatter.formatValue(range[end].toDouble(), unit))
        field.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Empty or non-numeric text becomes NaN, and NaN compares false with <, so
                // hasValue rejects the pair until both fields parse; for example, clearing the low
                // field gives NaN < 180, which is false.
                val entered = s?.toString()?.toDoubleOrNull() ?: Double.NaN
                // Brings the typed number into mg/dL, the scale the holders keep, whatever unit
                // the user types in.
                range[end] = GlucoseUnit.MG_PER_DECILITER.convertValue(entered, unit).toFloat()
                // The same array is passed each time, so hasValue re-checks both ends after every
                // keystroke.
                setValue(range)
            }
        })
    }

    /**
     * fromCallable defers the writes until subscription; low is written before high.
     */
    override fun createObservable(): Observable<Boolean> = Observable.fromCallable {
        low.set(range[0])
        high.set(range[1])
        true
    }

    /**
     * Strictly below: 70 and 180 pass, while 180 and 180 fail.
     */
    override fun hasValue(value: Any?): Boolean = value is FloatArray && value[0] < value[1]

    override fun bindValue(value: Any?) {}

    override fun getTitleResId() = R.string.settingsTargetRangeTitle
}

/** An on/off option, switched in place. */
abstract class ToggleSettingsFragment : BaseFragment() {
    lateinit var option: DependencyHolder<Boolean>

    abstract fun option(component: AppComponent2): DependencyHolder<Boolean>

    abstract fun titleResId(): Int

    override fun inject(component: ActivityComponent) {
        val appComponent = component as AppComponent2
        option = option(appComponent)
        settings = appComponent.settingsProvider.get()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_settings_toggle, container, false)
        val toggle = root.findViewById<CompoundButton>(R.id.toggle)
        toggle.setText(titleResId())
        // An unset option shows as unchecked.
        toggle.isChecked = option.get() == true
        // A flip only updates the pending value; the holder changes in createObservable.
        toggle.setOnCheckedChangeListener { _, checked -> setValue(checked) }
        // Seeds the pending value with the shown state before any flip.
        setValue(toggle.isChecked)
        return root
    }

    override fun createObservable(): Observable<Boolean> = Observable.fromCallable {
        // Anything but true is stored as false.
        option.set(currentValue == true)
        true
    }

    /**
     * Any Boolean counts as a value, false included.
     */
    override fun hasValue(value: Any?): Boolean = value is Boolean

    override fun bindValue(value: Any?) {}

    override fun getTitleResId() = titleResId()
}
/**
 * Each subclass only picks its holder from the app graph and its title string.
 */
class SoundEnabledSettingsFragment : ToggleSettingsFragment() {
    override fun option(component: AppComponent2) = component.soundEnabledProvider.get()
    override fun titleResId() = R.string.settingsAlarmSoundTitle
}

class VibrateSettingsFragment : ToggleSettingsFragment() {
    override fun option(component: AppComponent2) = component.vibrateEnabledProvider.get()
    override fun titleResId() = R.string.settingsAlarmVibrateTitle
}

class LedSettingsFragment : ToggleSettingsFragment() {
    override fun option(component: AppComponent2) = component.ledEnabledProvider.get()
    override fun titleResId() = R.string.settingsAlarmLedTitle
}

class MutedSettingsFragment : ToggleSettingsFragment() {
    override fun option(component: AppComponent2) = component.mutedProvider.get()
    override fun titleResId() = R.string.settingsAlarmOverrideDndTitle
}

class SnoozeSettingsFragment : ToggleSettingsFragment() {
    override fun option(component: AppComponent2) = component.snoozeEnabledProvider.get()
    override fun titleResId() = R.string.settingsAlarmSnoozeTitle
}

class CalibrationSettingsFragment : ToggleSettingsFragment() {
    override fun option(component: AppComponent2) = component.calibrationEnabledProvider.get()
    override fun titleResId() = R.string.settingsAlarmRepeatTitle
}

class TrendEnabledSettingsFragment : ToggleSettingsFragment() {
    override fun option(component: AppComponent2) = component.trendEnabledProvider.get()
    override fun titleResId() = R.string.settingsAlarmTrendTitle
}
