package widgets

import android.view.View
import io.flutter.embedding.engine.renderer.k_2

/** A view showing what a renderer draws, and the listener it registers with the renderer. */
class ImageSurface(@JvmField val view: View, @JvmField var renderer: k_2?, @JvmField val renderListener: Any)
