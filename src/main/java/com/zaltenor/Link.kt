/*
 * Groups relative page paths, each under the m/ prefix, as compile-time constants.
 */
package com.zaltenor

object Link {
    const val HOMELINK = "m/"
    const val LOGINSUCCESS = "m/masuk2.php"
    const val FORGOTPASS = "m/forget-password.php"
    const val REGISTER = "m/register.php"
    const val INDEX = "m/index.php"
    const val RULES = "m/peraturan.php"
    const val LOGOUT = "m/logoff.php"
}
