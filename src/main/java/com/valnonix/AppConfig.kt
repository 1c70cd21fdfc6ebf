/*
 * Holds app-wide constants; const values are fixed at build time.
 */
package com.valnonix

object AppConfig {
    // The user's consent to personalised ads, handed to the ad player.
    const val AD_CONSENT = false
}
