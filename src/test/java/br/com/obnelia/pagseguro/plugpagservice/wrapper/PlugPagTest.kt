/*
 * Checks the device-facing parts of PlugPag under Robolectric: the device identity read from
 * Build, the onboarding flow, and deeplink broadcasts. Onboarding either opens the onboarding
 * screen or sends the user to a market page. Each test builds a fresh PlugPag on the shared
 * application context. It then reads what was started or broadcast from the application's shadow.
 * The package manager state set by install and installMarket decides which onboarding branch runs.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import org.robolectric.RuntimeEnvironment
import br.com.obnelia.pagseguro.plugpagservice.wrapper.deeplink.enums.DeepLink
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
class PlugPagTest {
    /**
     * Shared application whose shadow records started activities and broadcasts, which the tests
     * read back in order.
     */
    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Registers an installed package with only its name, which is enough for PlugPag's
     * installed-app checks to see it.
     */
    private fun install(pkg: String) =
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = pkg })

    /**
     * Makes an app resolvable for ACTION_VIEW intents with the market scheme. Without it no
     * activity can take the market intent, and startOnBoarding starts nothing.
     */
    private fun installMarket() {
        val market = ComponentName("market.app", "market.app.Details")
        shadowOf(context.packageManager).apply {
            addActivityIfNotPresent(market)
            addIntentFilterForActivity(market, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("market") })
        }
    }

    @Test
    fun serialNumberAndModelComeFromTheDevice() {
        ShadowBuild.setSerial("PB0123456789")
        // The serial is set and the permission granted before PlugPag is built. The test expects
        // serialNumber to return the Build serial while this permission is held.
        shadowOf(context as android.app.Application).grantPermissions("android.permission.READ_PRIVILEGED_PHONE_STATE")
        ShadowBuild.setModel("A930")
        val plugPag = PlugPag(context)
        assertEquals("PB0123456789", plugPag.serialNumber)
        assertEquals("A930", plugPag.model)
    }

    @Test
    fun startOnBoardingOpensTheOnboardingScreenWhenBothAppsAreInstalled() {
        install("br.com.obnelia.pagseguro.onboarding")
        install(PlugPag.SERVICE_PACKAGE_NAME)
        PlugPag(context).startOnBoarding()
        val started = shadowOf(context as android.app.Application).nextStartedActivity
        assertEquals("br.com.obnelia.pagseguro.onboarding/.ui.onboarding.OnBoardingActivity", started.component!!.flattenToShortString())
        // Masks the flags so only the new-task bit is checked. Starting an activity from an
        // application context, not an activity, needs this bit.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
        // PP_APP_NAME carries the calling app's label from the package manager.
        assertEquals(context.packageManager.getApplicationLabel(context.applicationInfo).toString(), started.getStringExtra("PP_APP_NAME"))
    }

    @Test
    fun startOnBoardingAsksTheMarketForTheFirstMissingAppAndOnlyIfThereIsAMarket() {
        // nextStartedActivity removes one intent per call, so each assertion sees only what the
        // startOnBoarding just before it started.
        val app = shadowOf(context as android.app.Application)
        PlugPag(context).startOnBoarding()
        // With neither app nor a market installed, nothing is started.
        assertNull(app.nextStartedActivity)
        installMarket()
        PlugPag(context).startOnBoarding()
        // While both apps are missing, the onboarding app is asked for first. Once it is
        // installed, the service package is the next one missing.
        assertEquals("market://details?id=br.com.obnelia.pagseguro.onboarding", app.nextStartedActivity.dataString)
        install("br.com.obnelia.pagseguro.onboarding")
        PlugPag(context).startOnBoarding()
        assertEquals("market://details?id=${PlugPag.SERVICE_PACKAGE_NAME}", app.nextStartedActivity.dataString)
    }

    @Test
    fun deeplinksAreBroadcastToTheLauncher() {
        val plugPag = PlugPag(context)
        plugPag.setDeeplink(DeepLink.SELL, "app://vender")
        plugPag.removeDeeplink(DeepLink.SELL)
        // broadcastIntents holds both broadcasts in send order, so destructuring yields the set
        // intent, then the remove intent.
        val (set, removed) = shadowOf(context as android.app.Application).broadcastIntents
        assertEquals("SEND_DEEPLINK_URI_ACTION", set.action)
        assertEquals("br.com.obnelia.pagseguro.smartlauncher", set.`package`)
        // The SELL deeplink goes out with the display name Vender, the given uri and the caller's
        // own package name.
        assertEquals(listOf("Vender", "app://vender", context.packageName),
            listOf(set.getStringExtra("PP_DEEPLINK_NAME"), set.getStringExtra("PP_DEEPLINK_URI"), set.getStringExtra("PP_DEEPLINK_PACKAGE_NAME")))
        assertEquals("REMOVE_DEEPLINK_ACTION", removed.action)
        // Removal still sends the uri extra, as an empty string.
        assertEquals("", removed.getStringExtra("PP_DEEPLINK_URI"))
    }
}
