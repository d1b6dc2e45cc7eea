/*
 * Parses a list of the tutor's notifications. Gson fills each NotificationData, which can also be
 * written to a Parcel and rebuilt with every field carried in one fixed order. Setters exist for
 * most fields, but iconUrl, imageName, deeplinkForEdit and sendSMS keep the value parsed or
 * unparceled. The list is null when the reply has no data key.
 */
package co.valmera.app.data.model.notifications;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import co.valmera.app.data.model.base.BaseResponseModel;

/**
 * The tutor's app notifications (sent or scheduled) as the server lists them; one notification
 * travels between the list, its details and the edit screen as a parcelable NotificationData.
 */
public class NotificationResponseModel extends BaseResponseModel {

    @Expose
    @SerializedName("data")
    private ArrayList<NotificationData> data;

    public ArrayList<NotificationData> getData() {
        return data;
    }

    /**
     * One notification: its title (type), text, banner image, schedule, landing deep link for
     * editing and its recipients as one comma-separated string.
     */
    public static class NotificationData implements Parcelable {
        /**
         * A boxed Integer, so a notification without an id stays null rather than 0. The parcel
         * code writes it with writeValue to keep that null.
         */
        @Expose
        @SerializedName("id")
        private Integer id;

        @Expose
        @SerializedName("type")
        private String type;

        @Expose
        @SerializedName("message")
        private String message;

        @Expose
        @SerializedName("notificationDate")
        private String notificationDate;

        @Expose
        @SerializedName("iconUrl")
        private String iconUrl;

        @Expose
        @SerializedName("imageUrl")
        private String imageUrl;

        @Expose
        @SerializedName("imageName")
        private String imageName;

        @Expose
        @SerializedName("tutorName")
        private String tutorName;

        @Expose
        @SerializedName("createdAt")
        private String createdAt;

        @Expose
        @SerializedName("scheduledAt")
        private String scheduledAt;

        /**
         * One string rather than a list; splitting it on commas is left to the reader.
         */
        @Expose
        @SerializedName("recipients")
        private String recipients;

        @Expose
        @SerializedName("deeplinkForEdit")
        private String deeplinkForEdit;

        /**
         * An int flag taken as sent; it is 0 when the key is missing.
         */
        @Expose
        @SerializedName("sendSMS")
        private int sendSMS;

        /**
         * Empty constructor, used when Gson builds an instance or when code fills one through the
         * setters.
         */
        public NotificationData() {
        }

        protected NotificationData(Parcel in) {
            // readValue with Integer's class loader restores the boxed id, including null, to
            // match writeValue in writeToParcel.
            id = (Integer) in.readValue(Integer.class.getClassLoader());
            type = in.readString();
            message = in.readString();
            notificationDate = in.readString();
            iconUrl = in.readString();
            imageUrl = in.readString();
            imageName = in.readString();
            tutorName = in.readString();
            createdAt = in.readString();
            scheduledAt = in.readString();
            recipients = in.readString();
            deeplinkForEdit = in.readString();
            sendSMS = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order here must match the Parcel constructor field for field: the boxed id,
            // eleven strings, then sendSMS as an int. Adding a field on one side only misreads
            // every later value.
            dest.writeValue(id);
            dest.writeString(type);
            dest.writeString(message);
            dest.writeString(notificationDate);
            dest.writeString(iconUrl);
            dest.writeString(imageUrl);
            dest.writeString(imageName);
            dest.writeString(tutorName);
            dest.writeString(createdAt);
            dest.writeString(scheduledAt);
            dest.writeString(recipients);
            dest.writeString(deeplinkForEdit);
            dest.writeInt(sendSMS);
        }

        /**
         * No file descriptors are written, so the content mask is 0.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android looks up this static CREATOR to rebuild instances and arrays from a Parcel.
         */
        public static final Creator<NotificationData> CREATOR = new Creator<NotificationData>() {
            @Override
            public NotificationData createFromParcel(Parcel in) {
                return new NotificationData(in);
            }

            @Override
            public NotificationData[] newArray(int size) {
                return new NotificationData[size];
            }
        };

        /**
         * Can return null, so unboxing it into an int without a check throws.
         */
        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getNotificationDate() {
            return notificationDate;
        }

        public void setNotificationDate(String notificationDate) {
            this.notificationDate = notificationDate;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getImageName() {
            return imageName;
        }

        public String getTutorName() {
            return tutorName;
        }

        public void setTutorName(String tutorName) {
            this.tutorName = tutorName;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public String getScheduledAt() {
            return scheduledAt;
        }

        public void setScheduledAt(String scheduledAt) {
            this.scheduledAt = scheduledAt;
        }

        public String getRecipients() {
            return recipients;
        }

        /**
         * Replaces the whole comma-separated string; nothing here keeps it in step with any
         * RecipientModel selection.
         */
        public void setRecipients(String recipients) {
            this.recipients = recipients;
        }

        /**
         * Returned as sent; the link is not parsed here.
         */
        public String getDeeplinkForEdit() {
            return deeplinkForEdit;
        }

        public int getSendSMS() {
            return sendSMS;
        }
    }
}
