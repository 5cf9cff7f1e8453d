package com.torvodor.app.upload.connected.insulin

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization treats all fields as optional and fills
 * absent ones from these defaults. Equality and hashing use every mutable field, so changing a log
 * kept in a hash-based collection breaks lookups.
 */
@Serializable
/**
 * Insulin device log data.
 *
 * @param recordNumber record number
 * @param relativeTimestamp relative timestamp
 * @param elapsedSeconds elapsed seconds
 * @param timestamp timestamp
 * @param timestampUTC timestamp in UTC
 * @param doseScanTimestamp dose scan timestamp
 * @param value value
 * @param insulinType insulin type
 * @param insulinBrand insulin brand
 * @param primeDose prime dose
 * @param primeAlgo prime algo
 * @param editDose edit dose
 * @param statusFlags status flags
 * @param invalid whether the log is invalid
 */
data class InsulinDeviceLog(var recordNumber: Int = 0,
                            var relativeTimestamp: Int = 0,
                            var elapsedSeconds: Long = 0,
                            var timestamp: String = "",
                            var timestampUTC: String = "",
                            var doseScanTimestamp: String? = null,
                            var value: Double = 0.0,
                            var insulinType: String? = null,
                            var insulinBrand: String? = null,
                            var primeDose: Boolean = false,
                            var primeAlgo: Boolean = false,
                            var editDose: Boolean = false,
                            var statusFlags: Int = 0,
                            var invalid: Boolean = false)
