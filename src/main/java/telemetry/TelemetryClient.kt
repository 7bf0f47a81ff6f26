package telemetry

import android.os.IBinder

/** A client of the telemetry service, reached through the binder it is connected to. */
class TelemetryClient(binder: IBinder) {
    @JvmField
    val service = TelemetryStub(binder)
}
