/*
 * Stores the country code in ServiceCache, where non-main processes read it.
 */
package com.ralsavo.process.provider

internal object CountryCodeSetter : (String) -> Unit {
    override fun invoke(code: String) {
        ServiceCache.setCountryCode(code)
    }
}
