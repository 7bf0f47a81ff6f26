// Stands in for androidx.credentials' HiddenActivity: its static flag field c.
package androidx.credentials.playservices

class HiddenActivity {
    companion object {
        @JvmField var c = false
    }
}
