package query

import database.Path

/** A query at a path: an ordering, and a limit that keeps it from loading all data. */
data class QuerySpec(val path: Path, val orderBy: String? = null, val limit: Int? = null) {
    fun loadsAllData() = limit == null
}
