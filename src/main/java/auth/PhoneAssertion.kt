/*
 * An Assertion backed by a PhoneCredential's verification id and SMS code.
 */
package auth

class PhoneAssertion(@JvmField val credential: PhoneCredential) : Assertion
