package co.valmera.app.ui.common.utils;

import app.common.AppConstants;

import android.view.View;
import android.view.ViewGroup;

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

    /**
     * A guest, or no user at all, has no user id to report.
     */
    public static boolean hidesUserId(int userType) {
        return userType == -1 || userType == AppConstants.UserRole.GUEST.getValue();
    }

    /**
     * Disables (true) or enables (false) touch on a view and all its children.
     */
    public static void setTouchState(View view, boolean disabled) {
        view.setEnabled(!disabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setTouchState(group.getChildAt(i), disabled);
            }
        }
    }

    /**
     * True for a string with at least one non-blank character.
     */
    public static boolean isNotEmpty(String text) {
        return text != null && !text.trim().isEmpty();
    }

    public static boolean isValidString(String value) {
        return value != null && !value.trim().isEmpty() && !"null".equalsIgnoreCase(value.trim());
    }

    public static boolean isNotNullOrEmpty(String value) {
        return value != null && !value.isEmpty();
    }

    /**
     * A server flag is true when it is 1 (AppConstants.YesNo.YES).
     */
    public static boolean isTrue(Integer flag) {
        return flag != null && flag == AppConstants.YesNo.YES.getValue();
    }

    public static boolean isGreaterThan(int value, int other) {
        return value > other;
    }

    public static int visibleOrGone(boolean visible) {
        return visible ? android.view.View.VISIBLE : android.view.View.GONE;
    }
}
