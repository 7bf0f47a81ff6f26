package telemetry

import android.os.IBinder
import com.google.android.gms.internal.base.zaa

/** The proxy of the telemetry service. */
class TelemetryStub(remote: IBinder) : zaa(remote, DESCRIPTOR) {
    companion object {
        const val DESCRIPTOR = "telemetry.ITelemetryService"
    }
}
