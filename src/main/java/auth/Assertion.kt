package auth

/** A second factor offered to finish a multi-factor sign-in. */
interface Assertion
