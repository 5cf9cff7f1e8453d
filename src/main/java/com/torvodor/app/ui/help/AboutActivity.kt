/*
 * Builds the About screen. onCreate inflates the binding, shows it, then launches a main-thread
 * coroutine that fills labels from config values, the injected device registration and fixed
 * version strings, and shows optional sections when config flags are set. Partway through, that
 * coroutine suspends in setLastThreeSensors, which reads sensors on the Default dispatcher, keeps
 * the newest three and writes their serials and statuses back to the view. Some UI work goes into
 * the shared jobs list, which is handed to CoroutineUtils at the end of onCreate, and onDestroy
 * cancels the activity's scope.
 */
package com.torvodor.app.ui.help

import com.renrorix.flashglucose.sensorabstractionservice.DefaultSensorAbstractionService
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Pair
import android.view.View
import com.jaldalin.app.us.R
import com.torvodor.app.core.App
import com.torvodor.app.core.ConfigTag
import com.torvodor.app.util.CoroutineUtils
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import unnamed.ActivityAboutBinding
import unnamed.ActivityComponent
import unnamed.AlarmSettingsBase
import unnamed.AppComponent2
import unnamed.DeviceRegistration
import unnamed.FileLogger
import unnamed.LocaleUtils
import unnamed.Logger
import unnamed.Sensor
import unnamed.SensorDataSource
import unnamed.StringUtil

class AboutActivity : AlarmSettingsBase() {

    /**
     * Assigned in onCreate before the coroutine starts, so setLastThreeSensors must not run before
     * onCreate.
     */
    lateinit var binding: ActivityAboutBinding

    var tracker: FileLogger? = null

    /**
     * Injected through injectDependencies; when it stays null the sensor section shows
     * sensorNotPresent.
     */
    @Inject
    var sensorHistory: SensorDataSource? = null

    /**
     * When null, the registration and product standard rows keep their layout visibility.
     */
    @Inject
    var deviceRegistration: DeviceRegistration? = null

    /**
     * The launched block adds to this list, and the same instance is passed to runJobsAsync at the
     * end of onCreate.
     */
    val jobs: MutableList<Job> = ArrayList()

    /**
     * A null component or one of another type makes this cast throw.
     */
    override fun injectDependencies(component: ActivityComponent?) {
        (component as AppComponent2).inject(this as AboutActivity)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val logger = Logger.instance
        // The request code, result code and data are not used here; only a log line is written
        // after super.
        logger.log("onActivityResult %s", "Result called")
    }

    @SuppressLint("PackageManagerGetSignatures")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val inflater = layoutInflater
        // Inflation must come before setContentView and before the coroutine touches any view.
        binding = ActivityAboutBinding.inflate(inflater)

        setContentView(binding.root)
        setupToolbar()

        // The body writes views, so it runs on the main dispatcher.
        launch (Dispatchers.Main) {
            if (LocaleUtils.isLibre2Package(this@AboutActivity)) {
                binding.appName.text = "FreeStyle Libre 2"
            } else {
                binding.appName.text = getString(R.string.appNameValue)
            }

            binding.partOfFamilyText.visibility = if(App.configManager.getBooleanConfig(ConfigTag.ShowPartOfFamilyMessage)) View.VISIBLE else View.GONE

            // Keeps the text before the first dot: "2.8.2" gives "2".
            val versionName = "2.8.2".split('.')[0]
            binding.softwareReleaseVersion.text = versionName
            binding.softwareFullVersion.text = "2.8.2.9318"
            val androidId = App.configManager.getStringConfig(ConfigTag.AndroidUid)
            // An empty id hides both UDI views instead of showing a value with nothing between the
            // markers.
            if(androidId.isNotEmpty()) {
                // For an id "ABC" the text is "(01)ABC(8012)2.8.2.9318".
                binding.udiValue.text = "(01)"+ androidId +"(8012)" + "2.8.2.9318"
            } else {
                binding.udiImage.visibility = View.GONE
                binding.udiValue.visibility = View.GONE
            }


            // Suspends here until the sensor text is set, so the labels below are filled only
            // afterwards.
            setLastThreeSensors()

            val country = "countryName_" + App.configManager.getStringConfig(ConfigTag.CountryCode)
            // The country code must have a matching countryName_ string resource, for example
            // countryName_CH. Otherwise getIdentifier returns 0 and the country code itself is shown.
            val countryResId = resources.getIdentifier(country, "string", this@AboutActivity.packageName)
            var stringTemp = if (countryResId != 0) getString(countryResId) else App.configManager.getStringConfig(ConfigTag.CountryCode)

            binding.osVersion.text = Build.VERSION.RELEASE

            binding.phoneModel.text = String.format("%s (%s)", Build.MODEL, Build.MANUFACTURER)

            binding.appCountry.text = stringTemp

            binding.manufacturerAddress.text = App.configManager.getStringConfig(ConfigTag.ManufacturerAddress)

            binding.skuNumber.text = App.configManager.getStringConfig(ConfigTag.SKU_NUMBER)


            // These views are made visible through a job from createJobUI added to jobs, not set
            // directly.
            if (App.configManager.getBooleanConfig(ConfigTag.CeAndEc)) {
                jobs.add(CoroutineUtils.Jobs.createJobUI {
                    binding.apply {

                        ceMark.visibility = View.VISIBLE
                        ecrepIcon.visibility = View.VISIBLE
                        mailingAddress.visibility = View.VISIBLE
                    }
                })
            }

            val registrationNumber: String? = deviceRegistration?.registrationNumber
            // Handles both a null deviceRegistration and an empty number; either leaves the rows
            // untouched.
            if(!registrationNumber.isNullOrEmpty()) {
                binding.registrationNumberLabel.visibility = View.VISIBLE
                binding.registrationNumberValue.visibility = View.VISIBLE
                binding.registrationNumberValue.text = registrationNumber
            }

            val productStandardNumber = deviceRegistration?.productStandardNumber
            if (!productStandardNumber.isNullOrEmpty()) {
                binding.productStandardNumberLabel.visibility = View.VISIBLE
                binding.productStandardNumberValue.visibility = View.VISIBLE
                binding.productStandardNumberValue.text = productStandardNumber
            }
                // Uses the same package check as the app name, so the logo matches the name shown.
                if (LocaleUtils.isLibre2Package(this@AboutActivity))
                    binding.logoImage.setImageResource(R.drawable.ce_mark_l2)
                else
                    binding.logoImage.setImageResource(R.drawable.ce_mark_l1)


            // Display Date of Manufacturing
            if (App.configManager.getBooleanConfig(ConfigTag.ShowBuildDateOnAboutScreen)) {
                var buildDateText = getString(R.string.dateOfManufacture)
                // Joins the localized label and the fixed build date through
                // StringUtil.insertAfter at the newline character.
                buildDateText = StringUtil.insertAfter(buildDateText, '\n', "2022-11-15")

                binding.buildDateIcon.visibility = View.VISIBLE
                binding.buildDateLabel.visibility = View.VISIBLE
                binding.buildDateLabel.text = buildDateText
            }

            // Show medical device in the about section based on config property
            if (App.configManager.getBooleanConfig(ConfigTag.ShowMedicalDeviceOnAboutScreen)) {
                binding.medicalDeviceImage.visibility = View.VISIBLE
                binding.medicalDeviceLabel.visibility = View.VISIBLE
            }

            // An exact, case-sensitive match: "ch" would not show the CH representative views.
            if(App.configManager.getStringConfig(ConfigTag.CountryCode).equals("CH")) {
                binding.chRepLogo.visibility = View.VISIBLE
                binding.chRepAddress.visibility = View.VISIBLE
            }

            // Only the exact code "US" selects the US trademark text; every other code gets the
            // general one.
            binding.trademarkStatement.text = if (App.configManager.getStringConfig(ConfigTag.CountryCode).equals("US")) {
                getString(R.string.trademarkStatementUS)
            } else {
                getString(R.string.trademarkStatement)
            }
        }

        // This runs once launch returns, not after the coroutine body has finished.
        CoroutineUtils.Runners.runJobsAsync(this, jobs)

        tracker = FileLogger.getInstance(this)
    }

    override fun onDestroy() {
        // Cancelling before super.onDestroy covers the coroutines started from onCreate on this
        // activity.
        CoroutineUtils.cancelScope(this, "calling onDestroy() of AboutActivity")
        super.onDestroy()
    }

    companion object {
        /**
         * The maximum number of sensors listed on the screen.
         */
        private const val MAX_DISPLAY_SENSORS = 3
    }

    /**
     * Builds the sensor list off the main thread, then sets last3sensors on the caller's
     * dispatcher. A null sensorHistory or an empty sensor list gives the sensorNotPresent text.
     */
    suspend fun setLastThreeSensors() {

        val data = coroutineScope {
            withContext(Dispatchers.Default) {
                val serialsAndStatus: MutableList<Pair<Sensor<DateTime>, String?>> = mutableListOf()
                val sensorList: List<Sensor<DateTime>>? = sensorHistory?.getSensors()
                val sensorsToUse = sensorList ?: ArrayList()
                // Reverses in place, so the loop takes the final entries first: [A,B,C,D,E]
                // becomes [E,D,C,B,A] and yields E, D, C.
                java.util.Collections.reverse(sensorsToUse)
                for (i in 0 until MAX_DISPLAY_SENSORS) {
                    // Stops early when there are fewer than three sensors.
                    if (i >= sensorsToUse.size) break
                    val sensor = sensorsToUse[i]
                    Logger.instance.log("Acquiring wakelock")
                    // The wakelock is held only around formatStatusCode, and the release is
                    // guarded by isHeld.
                    App.aboutWakeLock.acquire()

                    // When sensorHistory is not a DefaultSensorAbstractionService, the safe cast
                    // gives a null status.
                    val status: String? = (sensorHistory as? DefaultSensorAbstractionService<DateTime>)?.formatStatusCode(sensor)
                    Logger.instance.log("Releasing wakelock")
                    if (App.aboutWakeLock.isHeld) App.aboutWakeLock.release()

                    serialsAndStatus.add(Pair.create(sensor, status))
                }

                serialsAndStatus
            }
        }

        // After withContext returns, execution is back on the caller's dispatcher, which is main
        // when called from onCreate.
        binding.last3sensors.text = if(data.isNotEmpty()) {
            val stringBuilder = StringBuilder()
            for (i in data.indices) {
                // Separate the entries of consecutive sensors with two newlines
                if (i > 0) stringBuilder.append("\n\n")

                // Each entry is the serial, a newline, then the status line; two sensors give
                // "S1\n<status>\n\nS2\n<status>".
                stringBuilder.append(data[i].first.serialNumber).append("\n")
                stringBuilder.append(
                    getString(R.string.sensorStatus, data[i].second) // sensor status may be null
                )
            }
            stringBuilder.toString()

        } else {
            // Reached when sensorHistory is null or there are no sensors.
            getString(R.string.sensorNotPresent)
        }
    }
}
