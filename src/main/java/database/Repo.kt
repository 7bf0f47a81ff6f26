/*
 * Holds a database Logger together with its server Connection.
 */
package database

class Repo(@JvmField val logger: Logger, @JvmField val connection: Connection)
