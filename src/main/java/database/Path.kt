package database

/** A location in the database, such as "/users/ada". */
data class Path(val path: String) {
    fun isEmpty() = path.trim('/').isEmpty()
}
