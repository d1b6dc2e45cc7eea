package co.valmera.app.ui.common.utils;

/**
 * Small helpers the screens share for the server's int flags and view state.
 */
public class ViewUtils {

    /**
     * The server's int flag as a boolean: 1 is true, anything else false.
     */
    public static boolean intToBoolean(int value) {
        return value == 1;
    }
}
