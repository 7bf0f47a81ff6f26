/*
 * A render surface told of resume, detach and its renderer, possibly null.
 */
package widgets

import io.flutter.embedding.engine.renderer.k_2

interface RenderSurface {
    fun onResume()

    fun onDetach()

    fun setRenderer(renderer: k_2?)
}
