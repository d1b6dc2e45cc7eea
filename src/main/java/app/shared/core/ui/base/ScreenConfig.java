package app.shared.core.ui.base;

/**
 * Settings a screen can hand its BaseActivity through getScreenConfig(); null (every screen so
 * far) keeps the base's defaults.
 */
public class ScreenConfig {
}
