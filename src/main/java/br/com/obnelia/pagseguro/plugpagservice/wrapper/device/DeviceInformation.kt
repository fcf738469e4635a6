/*
 * Caches the device model, its pagBankModel and a serial number in one process-wide object. The
 * model comes from matching Build.MODEL against the SmartModel entries, with a camera-property
 * check that splits the two A930 entries. It is resolved once through currentSmartModel. The
 * serial uses the same fallback as Device but goes straight from Build.SERIAL to SystemProperty
 * lookups.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.device

import android.annotation.SuppressLint
import android.os.Build

internal object DeviceInformation {

    val model: String by lazy { currentSmartModel.model }

    val pagBankModel: String by lazy { currentSmartModel.pagBankModel }

    // Tries each serial source in turn until one yields a usable value
    val serialNumber: String by lazy {
        serialNumberByConstant
            .orElse(SystemProperty::getPropertySerialNo)
            .orElse(SystemProperty::getPropertyDeviceSN)
            .orElse(SystemProperty::getPropertyExSerialNo)
            .orElse(SystemProperty::getPropertySN)
            .orElse(SystemProperty::getPropertyGsmSn1)
            .orElse(SystemProperty::getPropertyRilSerialNumber)
            .orElse(SystemProperty::getPropertySysSerialNumber)
    }

    /**
     * Recomputed on every read; only currentSmartModel caches it. A model with no matching entry
     * gives UNKNOWN.
     */
    private val smartModel: SmartModel
        get() {
            val model = Build.MODEL
            var smartModel = SmartModel.entries.find { it.model == model } ?: SmartModel.UNKNOWN

            // Both A930 variants report the same model; the camera tells them apart
            if (smartModel == SmartModel.A930 || smartModel == SmartModel.A930C) {
                smartModel = if (hasCamera) SmartModel.A930C else SmartModel.A930
            }

            return smartModel
        }

    private val currentSmartModel: SmartModel by lazy { smartModel }

    /**
     * True only when the camera-number property equals exactly "02"; any other value means false.
     */
    private val hasCamera: Boolean
        get() = SystemProperty.getPropertyCameraNumber() == "02"

    private val serialNumberByConstant: String?
        @SuppressLint("HardwareIds")
        get() = Build.SERIAL

    private fun String?.orElse(block: () -> String): String {
        // Null, blank or "unknown" all count as missing and trigger the next lookup.
        return if (this.isNullOrBlank() || this == "unknown") {
            block()
        } else {
            this
        }
    }
}
