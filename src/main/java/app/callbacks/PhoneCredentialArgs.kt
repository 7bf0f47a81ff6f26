/*
 * Pairs a phone verification id with its SMS code, both non-null.
 */
package app.callbacks

class PhoneCredentialArgs(@JvmField val verificationId: String, @JvmField val smsCode: String)
