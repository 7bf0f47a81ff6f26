package messaging

/** Receives the reply to a message sent over a channel. */
interface ReplyListener {
    fun handleReply(message: Any?)
}
