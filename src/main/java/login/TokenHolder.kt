package login

import utility.TokenCallback

/** The client that fetches a token and calls back with the result. */
class TokenHolder(@JvmField var callback: TokenCallback?)
