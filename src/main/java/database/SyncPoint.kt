package database

import query.QueryView

/** The views kept at one location; a complete view loads all data there. */
class SyncPoint(private val views: List<QueryView>) {
    fun getQueryViews(): List<QueryView> = views

    fun hasCompleteView() = views.any { it.querySpec.loadsAllData() }

    fun getCompleteView() = views.first { it.querySpec.loadsAllData() }
}
