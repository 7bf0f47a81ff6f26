package config

/** Which device value a library-version component reports. */
class DeviceConfig(@JvmField val kind: Int)
