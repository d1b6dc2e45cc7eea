/*
 * Finds and taps views in Robolectric tests. Text lookups walk the view tree depth first. Taps go
 * through click so that ButterKnife's debounce flag is reset first. laidOut forces a fixed-size
 * layout so that lists bind their rows before tapRow searches them.
 */
package co.valmera.testing;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** What a screen shows: a text anywhere in its window (snackbars included). */
public final class Shown {
    private Shown() {
    }

    /**
     * Taps a view whose listener may be ButterKnife's debouncing one: that one re-enables taps through a
     * handler of the first test's main looper, which later tests never run, so the flag is set back first.
     */
    public static void click(View view) {
        reopenTaps();
        view.performClick();
    }

    /** Sets ButterKnife's debounce flag back (see click), for tests that tap through performClick. */
    public static void reopenTaps() {
        try {
            // The flag is a static field, so setBoolean below gets null in place of an instance.
            java.lang.reflect.Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            // A missing class or field fails loudly instead of tapping while taps are still
            // blocked.
            throw new IllegalStateException(e);
        }
    }

    public static boolean text(Activity screen, String text) {
        return find(screen.getWindow().getDecorView(), text);
    }

    public static boolean text(View root, String text) {
        return find(root, text);
    }

    private static boolean find(View view, String text) {
        // Needs an exact, case-sensitive match of the whole text; a substring does not count.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (find(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    /** Lays out the list and taps its row that shows the text. */
    public static void tapRow(androidx.recyclerview.widget.RecyclerView list, String text) {
        laidOut(list);
        // Searches only the rows attached as children, so a row beyond the 1600 px layout is never
        // found.
        for (int i = 0; i < list.getChildCount(); i++) if (find(list.getChildAt(i), text)) click(list.getChildAt(i));
    }

    /** Measures and lays out a list at 800 x 1600 px, so that it binds its visible rows as on a screen. */
    public static <T extends View> T laidOut(T view) {
        // EXACTLY specs make the view take 800 x 1600 whatever its layout params ask.
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 1600);
        return view;
    }
}
