package assets

import java.io.File

/** An asset that is downloaded to a file; its callback runs once it is there. */
class AssetManagerAsset(@JvmField val callback: Runnable?) {
    @JvmField
    var source: AssetSource? = null

    @JvmField
    var file: File? = null
}
