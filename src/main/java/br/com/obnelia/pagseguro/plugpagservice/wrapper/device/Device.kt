/*
 * Reports the device model and works out a serial number by trying several sources in a fixed
 * order. The serialNumber chain starts with Build.SERIAL, then Build.getSerial, then system
 * properties read by reflection. The or helper moves to the next source whenever the current value
 * is null, blank or "unknown". Each source turns its own failure into "unknown", so the chain does
 * not throw.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.device

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

class Device(private val context: Context) {

    // Tries each serial source in turn until one yields a usable value
    val serialNumber: String by lazy {
            // Computed once on first access and cached; if every source fails, the result is the
            // last property's "unknown".
            getSerialNumberByConstant()
            .or { getSerialByProtectedFunction() }
            .or { getPropertySerialNo() }
            .or { getPropertyDeviceSN() }
            .or { getPropertyExSerialNo() }
            .or { getPropertySN() }
            .or { getPropertyGsmSn1() }
            .or { getPropertyRilSerialNumber() }
            .or { getPropertySysSerialNumber() }
    }

    val model: String
        get() = Build.MODEL

    private val isAtLeastAndroidOreo: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    /**
     * The check runs before Build.getSerial, because that call needs this permission.
     */
    private fun hasReadPrivilegedPhoneStatePermission(context: Context): Boolean {
        val permissionResult = ContextCompat.checkSelfPermission(
            context,
            "android.permission.READ_PRIVILEGED_PHONE_STATE"
        )
        return permissionResult == PackageManager.PERMISSION_GRANTED
    }

    @SuppressLint("HardwareIds")
    internal fun getPropertySerialNo(): String = getSystemPropertyOS("ro.serialno")

    internal fun getPropertyDeviceSN(): String = getSystemPropertyOS("persist.sys.device.sn")

    internal fun getPropertyExSerialNo(): String = getSystemPropertyOS("persist.sys.exserialno")

    internal fun getPropertySN(): String = getSystemPropertyOS("persist.sys.SN")

    internal fun getPropertyGsmSn1(): String = getSystemPropertyOS("gsm.sn1")

    internal fun getPropertyRilSerialNumber(): String = getSystemPropertyOS("ril.serialnumber")

    internal fun getPropertySysSerialNumber(): String = getSystemPropertyOS("sys.serialnumber")

    @SuppressLint("MissingPermission")
    internal fun getSerialByProtectedFunction(): String {
        // Starting at "unknown" makes an older OS, a missing permission and a thrown error all
        // read as "no value" to the or chain.
        var deviceSerial = "unknown"

        try {
            // Build.getSerial exists only from Android 8.0 (API 26), hence the version check
            // before calling it.
            if (isAtLeastAndroidOreo) {
                if (hasReadPrivilegedPhoneStatePermission(context)) {
                    deviceSerial = Build.getSerial()
                }
            }
        } catch (t: Throwable) { }

        return deviceSerial
    }

    @SuppressLint("HardwareIds")
    private fun getSerialNumberByConstant(): String? = Build.SERIAL

    // Reads a system property through the hidden SystemProperties class
    @SuppressLint("PrivateApi")
    private fun getSystemPropertyOS(key: String, defaultValue: String = "unknown"): String {
        return try {
            // android.os.SystemProperties is hidden from the public SDK, so its static get(key,
            // default) is found by reflection; passing sp as the receiver is ignored for a static
            // method.
            val sp = Class.forName("android.os.SystemProperties")
            // A non-String result or any reflection failure falls back to defaultValue.
            val get = sp.getMethod("get", String::class.java, String::class.java)
            (get.invoke(sp, key, defaultValue) as? String) ?: defaultValue
        } catch (t: Throwable) { defaultValue }
    }

    private fun String?.or(block: () -> String): String {
        // Example: Build.SERIAL of "unknown" runs the next block, while a value like "ABC123" is
        // returned and no later source is read.
        return if (this.isNullOrBlank() || this == "unknown") {
            block()
        } else {
            this
        }
    }
}
