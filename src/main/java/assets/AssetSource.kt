package assets

/** Where an asset is downloaded from. */
class AssetSource(@JvmField val url: String)
