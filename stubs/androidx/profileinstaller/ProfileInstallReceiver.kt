// Stands in for ProfileInstaller's receiver: the result code of the last install.
package androidx.profileinstaller

class ProfileInstallReceiver {
    @JvmField
    var resultCode = 0
}
