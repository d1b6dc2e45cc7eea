/*
 * Gson fills the three dialog strings from their keys, and the class only reads them back through
 * getters. Each is null when the server omits it, so callers need their own fallback text.
 */
package co.valmera.app.data.model.liveClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The dialog text shown when a live class cannot start because the live-class credits ran out.
 */
public class CreditsExhaustedPrompt {
    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("buttonText")
    private String buttonText;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getButtonText() {
        return buttonText;
    }
}
