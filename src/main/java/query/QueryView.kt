/*
 * Holds the single QuerySpec a query view was built for.
 */
package query

class QueryView(@JvmField val querySpec: QuerySpec)
