/*
 * An Assertion for the TOTP factor that holds no state of its own.
 */
package auth

class TotpAssertion : Assertion
