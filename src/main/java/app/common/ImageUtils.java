package app.common;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.Locale;

/**
 * Loads images from URLs into image views (Glide), with a placeholder or the person's initials
 * when there is no image.
 */
public class ImageUtils {

    /**
     * Loads the URL, showing the placeholder while it loads, when it fails and when there is no URL.
     */
    public static void loadImage(ImageView imageView, String url, Drawable placeholder) {
        if (TextUtils.isEmpty(url)) {
            Glide.with(imageView).clear(imageView);
            imageView.setImageDrawable(placeholder);
            return;
        }
        Glide.with(imageView).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    /**
     * Loads a person's picture; without one (or while it loads) the view shows the initials of
     * the name on a colour picked from the name.
     */
    public static void loadImage(ImageView imageView, String url, String name) {
        loadImage(imageView, url, new InitialsDrawable(getInitials(name), colorForName(name)));
    }

    /**
     * A profile picture from a URL or from a file on the device (an absolute path), with the
     * user's initials as its placeholder.
     */
    public static void setProfileImage(ImageView imageView, String imagePath, String userName) {
        String uri = imagePath;
        if (imagePath != null && imagePath.startsWith("/")) {
            uri = "file://" + imagePath;
        }
        loadImage(imageView, uri, userName);
    }

    /**
     * Up to two initials, from the first and last words of the name ("Asha Rao Mehta" -> "AM").
     */
    static String getInitials(String name) {
        if (name == null || name.trim().isEmpty()) {
            return "";
        }
        String[] words = name.trim().split("\\s+");
        String initials = words[0].substring(0, 1);
        if (words.length > 1) {
            initials += words[words.length - 1].substring(0, 1);
        }
        return initials.toUpperCase(Locale.getDefault());
    }

    private static final int[] INITIALS_COLORS = {
            0xFF1E6FD9, 0xFFF28C28, 0xFF2E9E5B, 0xFF8E44AD, 0xFFD94343, 0xFF16A3A3
    };

    /**
     * The same name always gets the same colour.
     */
    private static int colorForName(String name) {
        int hash = name == null ? 0 : name.hashCode();
        return INITIALS_COLORS[Math.abs(hash % INITIALS_COLORS.length)];
    }

    /**
     * A filled circle with white initials centred in it.
     */
    static class InitialsDrawable extends Drawable {
        private final String initials;
        private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        InitialsDrawable(String initials, int color) {
            this.initials = initials;
            circlePaint.setColor(color);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setFakeBoldText(true);
        }

        String getInitials() {
            return initials;
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            float radius = Math.min(bounds.width(), bounds.height()) / 2f;
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, circlePaint);
            textPaint.setTextSize(radius * 0.8f);
            float baseline = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(initials, bounds.exactCenterX(), baseline, textPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            circlePaint.setAlpha(alpha);
            textPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            circlePaint.setColorFilter(colorFilter);
            textPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }

    /**
     * Loads the URL with a drawable resource as its placeholder (also shown when there is no URL).
     */
    public static void loadImage(ImageView imageView, String url, int placeholderRes) {
        loadImage(imageView, url, androidx.core.content.ContextCompat.getDrawable(imageView.getContext(), placeholderRes));
    }

    /**
     * Colours a text view's text and its hint, each given as "#RRGGBB" or "#AARRGGBB".
     */
    public static void setTextViewColors(android.widget.TextView textView, String textColor, String hintColor) {
        textView.setTextColor(Color.parseColor(textColor));
        textView.setHintTextColor(Color.parseColor(hintColor));
    }

    /**
     * Loads the URL (a web address or a file path) with no placeholder; without a URL the view is
     * cleared.
     */
    public static void loadImage(ImageView imageView, String url) {
        loadImage(imageView, url, (Drawable) null);
    }

    /**
     * Shows the image file at a local path; no path leaves the view as it is.
     */
    public static void loadImageFromPath(ImageView imageView, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Glide.with(imageView.getContext()).load(new java.io.File(path)).into(imageView);
    }

    /**
     * Paints the view's background in the colour given as "#RRGGBB" (or "#AARRGGBB"); a missing
     * or unreadable colour falls back to defaultColor.
     */
    public static void setBackground(android.view.View view, String color, String defaultColor) {
        if (view == null) {
            return;
        }
        int parsed;
        try {
            parsed = android.graphics.Color.parseColor(color);
        } catch (RuntimeException e) {
            parsed = android.graphics.Color.parseColor(defaultColor);
        }
        view.setBackgroundColor(parsed);
    }

    /**
     * A user's picture, or their initials on a coloured circle when there is none.
     */
    public static void loadProfileImage(ImageView imageView, String url, String name) {
        setProfileImage(imageView, url, name);
    }

    /**
     * Loads an icon URL with a drawable resource shown until it loads (and when there is none).
     */
    public static void loadIconWithPlaceholder(ImageView imageView, String url, int placeholderRes) {
        loadImage(imageView, url, placeholderRes);
    }

    /**
     * Colours a text view from a "#RRGGBB" value; a missing or bad value uses the fallback.
     */
    public static void setTextColorFromHex(android.widget.TextView textView, String color, String fallback) {
        try {
            textView.setTextColor(Color.parseColor(TextUtils.isEmpty(color) ? fallback : color));
        } catch (IllegalArgumentException e) {
            textView.setTextColor(Color.parseColor(fallback));
        }
    }

    /**
     * Tints a drawable (a view's background) with one colour.
     */
    public static void setDrawableTint(Drawable drawable, int color) {
        if (drawable != null) {
            androidx.core.graphics.drawable.DrawableCompat.setTint(drawable.mutate(), color);
        }
    }

    /**
     * Loads an image URL as a view's background; without a URL the background stays as it is.
     */
    public static void loadBackgroundImage(final android.view.View view, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(view.getContext()).load(url).into(new com.bumptech.glide.request.target.CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                view.setBackground(resource);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    /**
     * Whether a text view's text is cut short (its last laid-out line is ellipsized).
     */
    public static boolean isEllipsized(android.widget.TextView textView) {
        android.text.Layout layout = textView.getLayout();
        if (layout == null || layout.getLineCount() == 0) return false;
        return layout.getEllipsisCount(layout.getLineCount() - 1) > 0;
    }
}
