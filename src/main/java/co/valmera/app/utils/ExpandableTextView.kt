/*
 * Stores the full text and shows it either whole or cut; toggle re-renders from the stored copy,
 * so collapsing never loses text.
 */
package co.valmera.app.utils

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text view that shows its text cut to [trimLength] characters (with an ellipsis) until it is
 * expanded; [toggle] switches between the cut and the full text.
 */
class ExpandableTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var originalText: CharSequence? = null

    /** Stays false while the superclass constructor runs, before these initializers. */
    private val constructed = true

    /** Characters shown while collapsed. */
    var trimLength: Int = DEFAULT_TRIM_LENGTH

    /** Length of the full text set. */
    val originalLength: Int
        get() = originalText?.length ?: 0

    var isExpanded: Boolean = false
        private set

    init {
        setText(text)
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        // The Kotlin field still holds false while the superclass constructor runs, so text set
        // there, such as from XML attributes, is shown as given; the init block then sends it
        // through setText again to store and cut it.
        if (!constructed) {
            super.setText(text, type)
            return
        }
        originalText = text
        super.setText(displayText(), type)
    }

    fun toggle() {
        isExpanded = !isExpanded
        super.setText(displayText(), BufferType.NORMAL)
    }

    private fun displayText(): CharSequence? {
        val full = originalText ?: return null
        // With trimLength 150, a 200-character text shows 150 characters and the ellipsis, while a
        // text of 150 characters or fewer shows whole.
        return if (isExpanded || full.length <= trimLength) full else "${full.subSequence(0, trimLength)}…"
    }

    companion object {
        private const val DEFAULT_TRIM_LENGTH = 150
    }
}
