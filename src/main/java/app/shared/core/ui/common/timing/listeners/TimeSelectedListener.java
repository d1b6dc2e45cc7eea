/*
 * Implemented by whatever opens a time picker, to receive the user's choice.
 */
package app.shared.core.ui.common.timing.listeners;

/**
 * Told the time of day picked in a time picker, as a 24-hour hour and a minute.
 */
public interface TimeSelectedListener {
    void onTimeSelected(int hours, int minutes);
}
