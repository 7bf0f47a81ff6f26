/*
 * A single-method callback that is handed a downloaded File.
 */
package files

import java.io.File

fun interface FileCallback {
    fun onFileDownloaded(file: File)
}
