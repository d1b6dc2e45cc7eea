package co.valmera.app.ui.tutor.grow.videos

import com.google.android.exoplayer2.Player

// Handles no player events; every callback keeps the interface's default behaviour.
class PlayerListener : Player.EventListener
