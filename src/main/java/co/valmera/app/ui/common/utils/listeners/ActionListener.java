/*
 * One-method callback, usable as a Java or Kotlin lambda.
 */
package co.valmera.app.ui.common.utils.listeners;

/**
 * A callback with no arguments: something happened (a list is ready, Done was tapped).
 */
public interface ActionListener {
    void onAction();
}
