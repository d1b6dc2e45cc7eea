/*
 * Static checks and view helpers called from both Java and Kotlin screens. They convert the
 * server's int flags and select-all status, validate text and input, parse YouTube links, and set
 * small pieces of view state and animation. Several methods give the same answer under different
 * names, such as hasText, isNotEmpty and isNonEmpty, so callers may use any of them.
 */
package co.valmera.app.ui.common.utils;

import app.common.AppConstants;

import android.view.View;
import android.view.ViewGroup;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.animation.TranslateAnimation;

/**
 * Small helpers the screens share for the server's int flags and view state.
 */
public class ViewUtils {

    /**
     * The server's int flag as a boolean: 1 is true, anything else false.
     */
    public static boolean intToBoolean(int value) {
        // 0, -1 and 2 all give false.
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
        // The view itself is set first, then every descendant in turn, depth first; a view without
        // children ends the recursion.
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
        // Also rejects the literal text "null" in any case, so " NULL " gives false while
        // "nullable" passes.
        return value != null && !value.trim().isEmpty() && !"null".equalsIgnoreCase(value.trim());
    }

    public static boolean isNotNullOrEmpty(String value) {
        // Unlike the trimmed checks, a string of spaces passes here.
        return value != null && !value.isEmpty();
    }

    /**
     * A server flag is true when it is 1 (AppConstants.YesNo.YES).
     */
    public static boolean isTrue(Integer flag) {
        // A null flag gives false instead of failing on unboxing.
        return flag != null && flag == AppConstants.YesNo.YES.getValue();
    }

    public static boolean isGreaterThan(int value, int other) {
        // The comparison is strict, so equal values give false.
        return value > other;
    }

    /**
     * True for a string with at least one character that is not blank.
     */
    public static boolean hasText(String value) {
        return value != null && !TextUtils.isEmpty(value.trim());
    }

    public static boolean isValidEmail(String value) {
        // The address is trimmed first, so surrounding spaces still pass.
        return value != null && Patterns.EMAIL_ADDRESS.matcher(value.trim()).matches();
    }

    /**
     * A mobile number as the login takes it: exactly 10 digits.
     */
    public static boolean isValidMobile(String value) {
        // After trimming, exactly ten ASCII digits are needed: "9876543210" passes, while "+91
        // 9876543210" and "98765 43210" fail.
        return value != null && value.trim().matches("\\d{10}");
    }

    public static int visibleOrGone(boolean visible) {
        return visible ? View.VISIBLE : View.GONE;
    }

    public static int toVisibility(boolean visible) {
        // Gives the same result as visibleOrGone.
        return visibleOrGone(visible);
    }

    public static boolean isYes(int value) {
        return value == AppConstants.YesNo.YES.getValue();
    }

    public static boolean isNo(int value) {
        return value == AppConstants.YesNo.NO.getValue();
    }

    /**
     * An account without a role yet: no type, or not one of the roles.
     */
    public static boolean isTypeMissing(Integer type) {
        // Zero or a negative type counts as missing.
        return type == null || type <= 0;
    }

    /**
     * Shakes a view sideways to point at it (a field's error).
     */
    public static void shake(View view) {
        // Moves the view 12 pixels right from its place and back.
        TranslateAnimation shake = new TranslateAnimation(0, 12, 0, 0);
        shake.setDuration(60);
        shake.setRepeatMode(TranslateAnimation.REVERSE);
        // Five repeats in reverse make six 60 ms runs, 360 ms in all, ending where the view
        // started.
        shake.setRepeatCount(5);
        view.startAnimation(shake);
    }

    /**
     * Whether the text is a YouTube link (youtube.com or youtu.be) rather than a bare video id.
     */
    public static boolean isVideoUrl(String text) {
        return text != null && YOUTUBE_URL.matcher(text.trim()).find();
    }

    /**
     * The video id of a YouTube link: the v= parameter of a watch link, or the path segment of a
     * youtu.be, embed, live or shorts link ("https://youtu.be/abc123" gives "abc123"). Text that is
     * no YouTube link is returned as given.
     */
    public static String extractVideoId(String url) {
        if (url == null) {
            return null;
        }
        java.util.regex.Matcher matcher = YOUTUBE_ID.matcher(url.trim());
        // The id stops at the first character that is not a letter, digit, "_" or "-", so
        // "youtube.com/watch?v=abcdef1&t=5" gives "abcdef1". An id under six characters does not
        // match, and the untrimmed input comes back.
        return matcher.find() ? matcher.group(1) : url;
    }

    private static final java.util.regex.Pattern YOUTUBE_URL =
            java.util.regex.Pattern.compile("^(https?://)?([a-z0-9-]+\\.)?(youtube\\.com|youtu\\.be)/", java.util.regex.Pattern.CASE_INSENSITIVE);

    private static final java.util.regex.Pattern YOUTUBE_ID = java.util.regex.Pattern.compile(
            "(?:youtu\\.be/|youtube\\.com/(?:watch\\?(?:.*&)?v=|embed/|live/|shorts/|v/))([A-Za-z0-9_-]{6,})",
            java.util.regex.Pattern.CASE_INSENSITIVE);

    /** Whether the text is a web (http or https) URL. */
    public static boolean isValidUrl(String url) {
        return url != null && android.webkit.URLUtil.isNetworkUrl(url) && android.util.Patterns.WEB_URL.matcher(url).matches();
    }

    /**
     * A server flag: 1 is true; 0, any other value or no value is false.
     */
    public static boolean toBoolean(Integer flag) {
        // 0, 2 and null all give false.
        return flag != null && flag == 1;
    }

    /** Whether the text has something besides whitespace. */
    public static boolean isNonEmpty(String text) {
        // Gives the same answer as hasText and isNotEmpty.
        return text != null && text.trim().length() > 0;
    }

    /** Whether a select-all status (AppConstants.YesNo value) means every student is selected. */
    public static boolean isAllSelected(int selectAllStatus) {
        return selectAllStatus == app.common.AppConstants.YesNo.YES.getValue();
    }

    /** Without select-all, a selection needs at least one explicitly picked student. */
    public static boolean isStudentSelectionRequired(int selectAllStatus) {
        // Exactly the negation of isAllSelected, so any status other than YES, including an
        // unknown one, requires a pick.
        return !isAllSelected(selectAllStatus);
    }

    /** The select-all status (AppConstants.YesNo value) for a select-all flag. */
    public static int toSelectAllStatus(boolean allSelected) {
        // Maps true and false back to the statuses that isAllSelected reads.
        return allSelected ? app.common.AppConstants.YesNo.YES.getValue() : app.common.AppConstants.YesNo.NO.getValue();
    }

    public static boolean isNotNull(Object value) {
        return value != null;
    }

    /** Takes the view out of the layout (GONE); a null view is ignored. */
    public static void hide(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /** Whether a study material video's type is one the YouTube player plays (YOUTUBE, YOUTUBE_HTML, YOUTUBE_LIVE). */
    public static boolean isYoutubeVideo(String type) {
        // Upper-cases with a fixed locale, so "youtube_live" matches whatever the device language;
        // only the prefix is checked.
        return type != null && type.toUpperCase(java.util.Locale.US).startsWith("YOUTUBE");
    }

    /**
     * A label for a button: the text with its first letter in upper case (empty for null).
     */
    public static String formatLabel(String text) {
        if (text == null || text.isEmpty()) return "";
        // Only the first character changes: "submit form" gives "Submit form", and the rest keeps
        // its case.
        return text.substring(0, 1).toUpperCase(java.util.Locale.getDefault()) + text.substring(1);
    }

    /**
     * Whether a nullable count is greater than the other value (false for null).
     */
    public static boolean isGreaterThan(Integer value, int other) {
        // Null gives false without unboxing, and equal values also give false.
        return value != null && value > other;
    }

    /**
     * Whether a count is worth showing: a positive number (-1 marks "not known").
     */
    public static boolean isValid(int count) {
        // Zero and -1 both give false.
        return count > 0;
    }

    /** A count worth reporting: zero or more (callers pass -1 for none). */
    public static boolean isValidCount(int count) {
        // Zero counts here, unlike in isValid: 0 gives true and -1 gives false.
        return count >= 0;
    }
}
