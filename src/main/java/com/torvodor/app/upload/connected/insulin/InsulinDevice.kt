/*
 * Describes one insulin device and its log for kotlinx serialization; every property has a
 * default, so input missing any field still decodes.
 */
package com.torvodor.app.upload.connected.insulin

import kotlinx.serialization.Serializable

@Serializable
data class InsulinDevice(
    var manufacturer: String? = null,
    var modelName: String? = null,
    var deviceTime: Int = 0,
    var localName: String? = null,
    var localModelName: String? = null,
    var serialNumber: String? = null,
    var firmwareRevision: String? = null,
    var systemId: String = "",
    var penColor: String? = null,
    var defaultInsulinBrand: String? = null,
    var defaultInsulinType: String? = null,
    var insulinLog: ArrayList<InsulinDeviceLog> = arrayListOf()
)
