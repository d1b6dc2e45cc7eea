package co.valmera.app.data.model.leaderboard

import android.graphics.Bitmap

/**
 * What is shared on WhatsApp from a card: the card's picture and the message sent with it.
 */
data class WhatsAppSharingContent(val bitmap: Bitmap?, val text: String?)
