/*
 * Sends the user toward the onboarding flow by checking prerequisites in a fixed order. If the
 * onboarding app is missing, it opens that app's install intent. Otherwise, if PlugPagService is
 * missing, it opens that install intent instead. Only when both are present does it launch
 * OnBoardingActivity, with the app identification attached. Every intent gets the new-task flag,
 * which Android requires when startActivity is called from a non-activity Context.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.onboarding

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import br.com.obnelia.pagseguro.plugpagservice.wrapper.Logger
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagAppIdentification
import br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions.addNewTaskFlag
import br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions.createIntent
import br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions.createInstallOnBoardingIntent
import br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions.createInstallPlugPagServiceIntent
import br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions.doIfMarketInstalled
import br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions.isOnBoardingInstalled
import br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions.isPlugPagServiceInstalled
import br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions.put

class PlugPagServiceOnboarding(
    private val context: Context,
    private val appId: PlugPagAppIdentification
) : IWrapperOnboarding {

    /**
     * Builds an explicit intent naming ONBOARDING_CLASS_NAME inside ONBOARDING_PACKAGE_NAME, then
     * attaches appId to it with put.
     */
    private fun createOnBoardingIntent(): Intent {

        val onBoardingIntent = ComponentName(
                    ONBOARDING_PACKAGE_NAME, ONBOARDING_CLASS_NAME
                )
            .createIntent()

        return onBoardingIntent.put(appId)
    }

    /**
     * Used only for logging; it reads the intent's action, component and flags and does not change
     * the intent.
     */
    private fun logIntent(intent: Intent, intentTag: String) {

        val action = intent.action
        val component = intent.component
        val flags = intent.flags

        Logger.info("Starting $intentTag: $action - $component - $flags")
    }

    override fun startOnBoarding() {

        if (!context.isOnBoardingInstalled()) {

            context.doIfMarketInstalled {

                val installOnBoardingIntent = createInstallOnBoardingIntent()
                    .addNewTaskFlag()

                logIntent(installOnBoardingIntent, "InstallOnBoardingIntent")
                context.startActivity(installOnBoardingIntent)
            }
            // This return runs whether or not the market block ran, so the PlugPagService check
            // and the activity launch are never reached on this call.
            return
        }

        if (!context.isPlugPagServiceInstalled()) {

            context.doIfMarketInstalled {

                val installPlugPagServiceIntent = createInstallPlugPagServiceIntent()
                    .addNewTaskFlag()

                logIntent(installPlugPagServiceIntent, "InstallPlugPagServiceIntent")

                context.startActivity(installPlugPagServiceIntent)
            }
            return
        }

        val onBoardingActivityIntent = createOnBoardingIntent().addNewTaskFlag()
        logIntent(onBoardingActivityIntent, "OnBoardingIntent")
        context.startActivity(onBoardingActivityIntent)
    }

    companion object {
        const val ONBOARDING_PACKAGE_NAME = "br.com.obnelia.pagseguro.onboarding"
        /**
         * The class name is built from the package constant, so changing the package also changes
         * the activity path.
         */
        const val ONBOARDING_CLASS_NAME = "$ONBOARDING_PACKAGE_NAME.ui.onboarding.OnBoardingActivity"
    }
}
