/*
 * Holds the permissions a login asks for; the set is mutable and possibly null.
 */
package login

class LoginRequest(@JvmField var permissions: Set<String>?)
