package urls

import java.net.URL

/** A URL split into protocol, host and path; throws on a string that is no URL. */
class ParsedUrl(url: String) {
    private val url = URL(url)
    @JvmField val first: String = this.url.protocol
    @JvmField val second: String? = this.url.host.ifEmpty { null }
    @JvmField val third: String? = this.url.path.ifEmpty { null }

    override fun toString() = url.toString()
}
