/*
 * Lists the auth error codes; authorization failure is the only one.
 */
package signin

enum class AuthErrorCode { AUTHORIZE_FAILURE }
