/*
 * Copies the language code from a SettingsBuilder when it is constructed.
 */
package gateway

class RequestSettings(builder: SettingsBuilder) {
    @JvmField
    var languageCode = builder.languageCode
}
