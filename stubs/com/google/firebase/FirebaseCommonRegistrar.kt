// Stands in for Firebase's FirebaseCommonRegistrar: makes a name safe for a user-agent value.
package com.google.firebase

object FirebaseCommonRegistrar {
    @JvmStatic
    fun a(name: String): String = name.replace(' ', '_').replace('/', '_')
}
