package app.core.main.bus.events

/**
 * Event sent on the application's activity tracker when the poster download-and-share sheet opens.
 */
class DownloadAndShareListener
