package database

import query.QuerySpec

/** Starts and stops the server listens of a sync tree. */
fun interface ListenProvider {
    fun stopListening(query: QuerySpec)
}
