package database

import query.QuerySpec

/** The queries the client keeps in sync, and the provider of their listens. */
class SyncTree(@JvmField val listenProvider: ListenProvider) {
    @JvmField
    val queries = HashSet<QuerySpec>()

    fun removeQuery(query: QuerySpec) = queries.remove(query)

    companion object {
        /** A query that loads all data is listened to as the default query at its path. */
        @JvmStatic
        fun queryForListening(query: QuerySpec) = if (query.loadsAllData()) QuerySpec(query.path) else query
    }
}
