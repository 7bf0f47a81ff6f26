package promise

/** The value of a future that failed. */
class Failure(@JvmField val exception: Throwable?)
