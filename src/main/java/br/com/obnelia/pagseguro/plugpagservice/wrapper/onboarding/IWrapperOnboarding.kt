/*
 * Single-method contract for starting onboarding, taking and returning nothing.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.onboarding

interface IWrapperOnboarding {
    fun startOnBoarding()
}
