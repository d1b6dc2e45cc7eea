/*
 * An immutable carrier for one boolean, fixed when it is constructed.
 */
package app.core.main.utils.events;

/**
 * Bus event carrying one flag; batch pages refresh when they receive it.
 */
public class BooleanEvent {
    private final boolean value;

    public BooleanEvent(boolean value) {
        this.value = value;
    }

    public boolean getValue() {
        return value;
    }
}
