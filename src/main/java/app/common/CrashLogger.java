/*
 * Static helpers the screens share, keeping no state between calls. Errors go to Timber, and short
 * messages go to toasts and snackbars. Other helpers show a blocking progress dialog, map
 * permission strings to PermissionEnum, and copy or share text. Link, SMS, mail and dialler
 * intents log a missing handler instead of throwing. processFile makes a cache copy of a picked
 * file for uploads, and createDayList builds the timetable's day strip. Methods that start
 * activities use the caller's Context.
 */
package app.common;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import co.valmera.stdy.R;
import rebus.permissionutils.PermissionEnum;
import timber.log.Timber;

/**
 * Error logging and the small UI helpers the screens share (toasts, snackbars, progress).
 */
public class CrashLogger {

    public static void logException(Throwable throwable) {
        // Timber passes the throwable to every planted tree; the other helpers here route their
        // caught exceptions through this method.
        Timber.e(throwable);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showSnackbar(Context context, View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Back presses and outside taps cannot dismiss the dialog, so the caller must keep the
     * returned dialog and dismiss it itself.
     */
    public static ProgressDialog showProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(R.string.loading));
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static PermissionEnum[] toPermissionArray(String... permissions) {
        // Filters the same way as toPermissionList; the zero-length array only sets the element
        // type of the result.
        return toPermissionList(permissions).toArray(new PermissionEnum[0]);
    }

    public static List<PermissionEnum> toPermissionList(String... permissions) {
        List<PermissionEnum> list = new ArrayList<>();
        for (String permission : permissions) {
            PermissionEnum value = PermissionEnum.fromManifestPermission(permission);
            // A null result from fromManifestPermission is dropped, so the list can be shorter
            // than the input, and no arguments give an empty list.
            if (value != null) {
                list.add(value);
            }
        }
        return list;
    }

    /**
     * Puts the text on the clipboard as plain text.
     */
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // The text also serves as the clip's label.
            clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
        }
    }

    /**
     * The drawable resource in the context's theme.
     */
    public static Drawable getDrawable(int drawableRes, Context context) {
        return ContextCompat.getDrawable(context, drawableRes);
    }

    /**
     * Opens the system share sheet with the text.
     */
    public static void shareText(Context context, String text) {
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
        // createChooser with a null title shows the system's default heading, and the chooser
        // appears even when the user has set a default app.
        context.startActivity(android.content.Intent.createChooser(intent, null));
    }

    /**
     * The copy of a picked file that an upload reads: the file copied into the app's cache (a
     * picked file can be moved or deleted while the upload runs). The file itself is returned when
     * it cannot be copied.
     */
    public static java.io.File processFile(Context context, java.io.File file) {
        // All copies share one uploads folder in the cache and take the source file's name, so a
        // later file with the same name overwrites the earlier copy.
        java.io.File dir = new java.io.File(context.getCacheDir(), "uploads");
        java.io.File copy = new java.io.File(dir, file.getName());
        // The original is returned when it is not a regular file, when it already is the copy (a
        // second call on a returned copy), or when the folder neither exists nor can be made.
        if (!file.isFile() || copy.getAbsolutePath().equals(file.getAbsolutePath())
                || (!dir.isDirectory() && !dir.mkdirs())) {
            return file;
        }
        // try-with-resources closes both streams on every path, including a failed read or write.
        try (java.io.InputStream in = new java.io.FileInputStream(file);
             java.io.OutputStream out = new java.io.FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at end of file; only the bytes actually read are written, so the
            // last short chunk is copied exactly.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return copy;
        } catch (java.io.IOException e) {
            // On any read or write failure the error is logged and the original file is used
            // instead.
            logException(e);
            return file;
        }
    }

    /** Whether the app with this package name is installed. */
    public static boolean isPackageInstalled(String packageName, android.content.pm.PackageManager packageManager) {
        try {
            // Flags 0 asks for no extra package details; only whether the lookup throws matters
            // here.
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Grouped whole numbers in the device's locale, e.g. 12,500. */
    public static java.text.NumberFormat getNumberFormat() {
        return java.text.NumberFormat.getIntegerInstance(java.util.Locale.getDefault());
    }

    /**
     * Opens the url in whichever app handles it (usually the browser); nothing happens for an empty
     * url or when no app can open it.
     */
    public static void openUrl(Context context, String url) {
        if (url == null || url.trim().isEmpty()) return;
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(url));
        // Starting an activity from a Context that is not an Activity, such as the application,
        // needs a new task.
        if (!(context instanceof android.app.Activity)) intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            logException(e);
        }
    }

    /** Opens the SMS app with this number; nothing happens for an empty number or no SMS app. */
    public static void sendSms(Context context, String mobile) {
        if (mobile == null || mobile.trim().isEmpty()) return;
        // The number is trimmed before it goes into the smsto: URI, so spaces around a typed
        // number do not reach the SMS app.
        startIfHandled(context, new android.content.Intent(android.content.Intent.ACTION_SENDTO, android.net.Uri.parse("smsto:" + mobile.trim())));
    }

    /** Opens the mail app addressed to this email; nothing happens for an empty address or no mail app. */
    public static void sendEmail(Context context, String email) {
        if (email == null || email.trim().isEmpty()) return;
        startIfHandled(context, new android.content.Intent(android.content.Intent.ACTION_SENDTO, android.net.Uri.parse("mailto:" + email.trim())));
    }

    /** Opens the dialler with this number; nothing happens for an empty number or no dialler. */
    public static void call(Context context, String mobile) {
        if (mobile == null || mobile.trim().isEmpty()) return;
        startIfHandled(context, new android.content.Intent(android.content.Intent.ACTION_DIAL, android.net.Uri.parse("tel:" + mobile.trim())));
    }

    /**
     * Shared by the SMS, mail and dial helpers: a missing handler is logged, not thrown.
     */
    private static void startIfHandled(Context context, android.content.Intent intent) {
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            Timber.e(e);
        }
    }

    /**
     * The timetable's day strip: the offset days before the given day, the day itself (at index
     * offset) and the offset days after it, dates in the app's date format ("yyyy-MM-dd").
     */
    public static java.util.ArrayList<co.valmera.app.data.model.calendarview.VerticalDayModelSelected> createDayList(java.util.Calendar day, int offset) {
        java.util.ArrayList<co.valmera.app.data.model.calendarview.VerticalDayModelSelected> days = new java.util.ArrayList<>();
        java.text.SimpleDateFormat dateFormat = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault());
        java.text.SimpleDateFormat dayNameFormat = new java.text.SimpleDateFormat("EEE", java.util.Locale.getDefault());
        java.text.SimpleDateFormat dayOfMonthFormat = new java.text.SimpleDateFormat("dd", java.util.Locale.getDefault());
        // Works on a clone so the caller's Calendar is not moved.
        java.util.Calendar cursor = (java.util.Calendar) day.clone();
        cursor.add(java.util.Calendar.DAY_OF_MONTH, -offset);
        // After stepping back offset days, the loop emits 2*offset+1 days; offset 3 gives seven
        // entries with the given day at index 3, and Calendar.add carries over month and year
        // ends.
        for (int i = 0; i <= 2 * offset; i++) {
            java.util.Date date = cursor.getTime();
            days.add(new co.valmera.app.data.model.calendarview.VerticalDayModelSelected(dateFormat.format(date),
                    dayNameFormat.format(date), dayOfMonthFormat.format(date)));
            cursor.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    /** Records that a screen's load failed (a breadcrumb for the next crash report). */
    public static void logFailure() {
        // The new Exception is only logged, never thrown.
        logException(new Exception("Load failed"));
    }
}
