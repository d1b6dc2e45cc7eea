/*
 * Fades and shrinks each page by its distance from the centre, capped at one page width.
 */
package app.shared.core.ui.common.transformer

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

/**
 * The login landing's promo pages fade and shrink a little as they slide out.
 */
class LoginPageTransformer : ViewPager2.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        // Position is 0 for the centred page and ±1 one page away; farther pages are clamped. For
        // example, 0.4 gives alpha 0.8 and scale 0.94, and ±1 or beyond gives alpha 0.5 and scale
        // 0.85.
        val offset = abs(position).coerceAtMost(1f)
        page.alpha = 1f - offset * 0.5f
        val scale = 1f - offset * 0.15f
        page.scaleX = scale
        page.scaleY = scale
    }
}
