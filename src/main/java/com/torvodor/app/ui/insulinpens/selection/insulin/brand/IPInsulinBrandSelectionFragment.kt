package com.torvodor.app.ui.insulinpens.selection.insulin.brand

import androidx.fragment.app.Fragment
import com.jaldalin.app.us.R
import com.jaldalin.penabstractionservice.OtherException
import com.jaldalin.penabstractionservice.PenDeviceAlreadyExistsException
import com.jaldalin.penabstractionservice.PenDeviceDoesntExistException
import com.jaldalin.penabstractionservice.constants.PenErrors
import com.jaldalin.penabstractionservice.nfc.results.PenScanResults
import com.torvodor.app.core.App
import com.torvodor.app.insulinpens.InsulinPenUtils
import com.torvodor.app.insulinpens.models.InsulinBrand
import com.torvodor.app.insulinpens.models.InsulinType
import com.torvodor.app.insulinpens.models.PenInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ColorUtils
import unnamed.g25

class IPInsulinBrandSelectionFragment : Fragment() {


    /**
     * coroutineScope returns only after the launched job and its nested onComplete launch end, so
     * callers resume after the save attempt. Exceptions other than the three caught below cancel
     * the scope and are rethrown here.
     */
    suspend fun storePen(onComplete: () -> Unit) = coroutineScope {
        launch(Dispatchers.Default) {
            var penName: String? = null
            // Fragment.getString throws IllegalStateException when the fragment is detached,
            // before the null-context checks below run.
            val blank = getString(R.string.blank)
            val context2 = context
            if (context2 != null) {
                penName = context?.getString(ColorUtils.getPenNameResId(context2, penInfo?.penModel))
            }
            val selectedColor = penInfo?.selectedColor?.getLocalizedName(context) ?: blank
            val insulinTypeName = insulinType?.getLocalizedName(context) ?: blank
            val insulinBrandName = InsulinPenUtils.getBrandName(context, selectedBrand?.name)
            // With no context, this and penName both stay null, and null == null selects variant
            // "A".
            val novoPen6Name = context?.resources?.getString(R.string.novo_insulinPenSelection_novoPen6)
            // NovoPen 6 is variant "A", every other pen variant "B"
            val penVariant = if (penName == novoPen6Name) "A" else "B"
            val penScanResults = scanResults
            // Missing scan results or repository end the job quietly; onComplete is then never
            // called.
            if (penScanResults == null) return@launch
            val penData = penScanResults.penData
            // A null penInfo stores the string "null" as the model.
            penData.penModel = penInfo?.penModel.toString()
            if (penName != null) {
                penData.penName = penName
            }
            penData.selectedColor = selectedColor
            penData.setInsulinType(insulinTypeName)
            penData.setInsulinBrand(insulinBrandName.toString())
            penData.penVariant = penVariant
            val penRepository = App.penRepository
            if (penRepository == null) return@launch
            coroutineScope {
                withContext(Dispatchers.Main) {
                    try {
                        withContext(Dispatchers.Default) {
                            PenUtils.saveDevice(penRepository, penScanResults, penName, selectedColor, insulinTypeName, insulinBrandName, penVariant)
                        }
                        // onComplete follows only a successful scan result; a failed one is just
                        // logged.
                        if (penScanResults.success) {
                            // This child inherits the outer Dispatchers.Default, so onComplete
                            // does not run on Main.
                            this@launch.launch {
                                onComplete()
                            }
                        } else {
                            g25.c.b("Error adding device; error=" + PenErrors.OTHER + ", message=" + penScanResults.message)
                        }
                    } catch (e: OtherException) {
                        g25.c.c(e)
                        g25.c.b("Error adding device; error=" + e.error + ", message=" + e.message)
                    } catch (e: PenDeviceAlreadyExistsException) {
                        g25.c.c(e)
                        g25.c.b("Error adding device; error=" + e.error + ", message=" + e.message)
                    } catch (e: PenDeviceDoesntExistException) {
                        g25.c.c(e)
                        g25.c.b("Error adding device; error=" + e.error + ", message=" + e.message)
                    }
                }
            }
        }
    }

    private var scanResults: PenScanResults? = null
    private var penInfo: PenInfo? = null
    private var insulinType: InsulinType? = null
    private var selectedBrand: InsulinBrand? = null
}
