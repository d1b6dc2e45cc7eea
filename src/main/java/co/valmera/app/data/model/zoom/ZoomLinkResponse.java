/*
 * Gson fills status and message by field name, since the fields carry no @SerializedName;
 * saveZoomLink returns this type.
 */
package co.valmera.app.data.model.zoom;

/**
 * The server's answer to saving a Zoom live link: "success" or not, and its message.
 */
public class ZoomLinkResponse {

    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
