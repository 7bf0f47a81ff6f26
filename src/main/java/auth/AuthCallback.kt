package auth

import com.google.firebase.auth.FirebaseAuth

/** Tells [auth] about a finished sign-in. */
class AuthCallback(@JvmField val auth: FirebaseAuth)
