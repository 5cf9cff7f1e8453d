/*
 * Wraps a nullable list of insulin devices, serialized under the JSON key "insulinDevices"; null
 * means unset.
 */
package com.torvodor.app.upload.connected

import com.torvodor.app.upload.connected.insulin.InsulinDevice
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ConnectedDevicesEntry(
    @SerialName("insulinDevices") var insulinDevices: List<InsulinDevice>? = null
)
