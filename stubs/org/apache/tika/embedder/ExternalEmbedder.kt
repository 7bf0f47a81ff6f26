// Stands in for Apache Tika's ExternalEmbedder: its stream copy, a(input, output).
package org.apache.tika.embedder

import java.io.InputStream
import java.io.OutputStream

object ExternalEmbedder {
    /** Copies input into output to its end; with no output the input is read and dropped. */
    @JvmStatic
    fun a(input: InputStream, output: OutputStream?) {
        input.copyTo(output ?: OutputStream.nullOutputStream())
    }
}
