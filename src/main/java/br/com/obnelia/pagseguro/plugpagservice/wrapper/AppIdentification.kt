/*
 * Reads the host application's label and version name from the package manager during
 * construction, truncating them to 25 and 10 characters, and also exposes a mutable wrapper
 * version string.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager

import java.io.Serializable

import br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions.truncate

/**
 * Name and version of the calling application
 */
open class AppIdentification(context: Context) : Serializable {

    /**
     * Applications' name
     */
    val name: String = getPackageManager(context).getApplicationLabel(getApplicationInfo(context)).toString().truncate(NAME_LENGTH)

    /**
     * Applications' version
     */
    val version: String = getPackageInfo(context).versionName.truncate(VERSION_LENGTH)

    /**
     * A fixed default that is not read from the package; it can be reassigned after construction.
     */
    var wrapperVersion: String = "1.33.0"

    fun getApplicationInfo(context: Context): ApplicationInfo {
        return context.applicationInfo
    }

    /**
     * Flag 0 asks for no extra package details, since only versionName is used above.
     */
    fun getPackageInfo(context: Context): PackageInfo {
        val packageManager = getPackageManager(context)
        return packageManager.getPackageInfo(context.packageName, 0)
    }

    fun getPackageManager(context: Context): PackageManager {
        return context.applicationContext.packageManager
    }

    companion object {
        const val NAME_LENGTH = 25
        const val VERSION_LENGTH = 10
    }
}
