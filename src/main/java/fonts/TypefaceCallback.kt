package fonts

import android.graphics.Typeface

/** Hears a loaded Typeface. */
fun interface TypefaceCallback {
    fun onTypefaceLoaded(typeface: Typeface?)
}
