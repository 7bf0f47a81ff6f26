package messaging

import auth.ReplyTarget

/** Answers a channel message through [ReplyTarget]. */
interface ReferenceListener {
    fun reply(message: Any?, reply: ReplyTarget)
}
