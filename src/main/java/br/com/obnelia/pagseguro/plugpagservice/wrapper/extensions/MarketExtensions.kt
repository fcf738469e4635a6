package br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions

import android.content.Context
import android.content.Intent
import android.net.Uri
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPag
import br.com.obnelia.pagseguro.plugpagservice.wrapper.onboarding.PlugPagServiceOnboarding

private fun Context.isInstalled(packageName: String): Boolean = try {
    // getPackageInfo throws for a package that is not installed, so the catch below is the usual
    // way this yields false.
    packageManager.getPackageInfo(packageName, 0) != null
} catch (e: Exception) {
    false
}

private fun createMarketIntent(packageName: String): Intent =
    Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))

fun Context.isOnBoardingInstalled(): Boolean = isInstalled(PlugPagServiceOnboarding.ONBOARDING_PACKAGE_NAME)

fun Context.isPlugPagServiceInstalled(): Boolean = isInstalled(PlugPag.SERVICE_PACKAGE_NAME)

/**
 * Runs block only when an app answers market:// links.
 */
fun Context.doIfMarketInstalled(block: () -> Unit) {
    // The link is built from this context's own package name, not either app named here, because
    // only whether some activity resolves it matters.
    if (createMarketIntent(packageName).resolveActivity(packageManager) != null) block()
}

fun createInstallOnBoardingIntent(): Intent = createMarketIntent(PlugPagServiceOnboarding.ONBOARDING_PACKAGE_NAME)

fun createInstallPlugPagServiceIntent(): Intent = createMarketIntent(PlugPag.SERVICE_PACKAGE_NAME)
