/*
 * Three possible states of a card issuer's nationality, including UNAVAILABLE.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper

enum class CardIssuerNationality {
    UNAVAILABLE,

    NATIONAL,

    INTERNATIONAL
}
