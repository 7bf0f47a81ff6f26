/*
 * Holds a mutable language code for RequestSettings, which stays null until set.
 */
package gateway

class SettingsBuilder {
    @JvmField
    var languageCode: String? = null
}
