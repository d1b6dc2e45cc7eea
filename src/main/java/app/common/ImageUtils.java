package app.common;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

import co.valmera.stdy.R;

/**
 * Loads pictures into image views through the app's image loader (set up by the application);
 * a person without a picture, or whose picture cannot be loaded, is shown by the initial of
 * their name.
 */
public class ImageUtils {

    /**
     * Shows the picture at url, keeping the initial of name in the view until it has loaded and
     * when it fails; an empty url shows the initial only.
     */
    public static void loadImage(ImageView imageView, String url, String name) {
        imageView.setImageDrawable(new InitialDrawable(initialOf(name),
                ContextCompat.getColor(imageView.getContext(), R.color.colorPrimary)));
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().displayImage(url, imageView);
        }
    }

    /**
     * A profile picture from a URL or from a file on the device (an absolute path), with the
     * user's initial as its placeholder.
     */
    public static void setProfileImage(ImageView imageView, String imagePath, String userName) {
        String uri = imagePath;
        if (imagePath != null && imagePath.startsWith("/")) {
            uri = "file://" + imagePath;
        }
        loadImage(imageView, uri, userName);
    }

    /**
     * The first letter of the name in upper case, or "" for a missing or blank name.
     */
    static String initialOf(String name) {
        if (name == null || name.trim().isEmpty()) {
            return "";
        }
        return name.trim().substring(0, 1).toUpperCase(Locale.getDefault());
    }

    /**
     * A filled circle with a letter in its middle.
     */
    static class InitialDrawable extends Drawable {
        private final String initial;
        private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        InitialDrawable(String initial, int color) {
            this.initial = initial;
            circlePaint.setColor(color);
            textPaint.setColor(0xFFFFFFFF);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            Rect bounds = getBounds();
            float radius = Math.min(bounds.width(), bounds.height()) / 2f;
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, circlePaint);
            textPaint.setTextSize(radius);
            float baseline = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(initial, bounds.exactCenterX(), baseline, textPaint);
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
}
