package outcomes

/** The value of a result that has none. */
enum class Empty { INSTANCE }
