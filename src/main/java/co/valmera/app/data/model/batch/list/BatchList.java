/*
 * Gson builds a BatchList from a server batch object. It fills the inherited BatchBaseModel
 * fields, the id, archive flag and timings, the overview fields further down, and the nested
 * LiveCard and Emblem. As a Parcelable it travels between screens: writeToParcel lets
 * BatchBaseModel write its fields first, then appends batchId, isArchive and timings, and the
 * Parcel constructor reads them back in that same order. The overview fields, the live cards and
 * their emblems are not in the parcel. A copy rebuilt from a parcel therefore holds null lists and
 * objects and zero counts.
 */
package co.valmera.app.data.model.batch.list;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.batch.overview.Timing;

/**
 * A batch as the batch lists and the batch-details screens get it from the server: its ids, code
 * and owner (BatchBaseModel), name, subject, course and category, creation date (server date string), archive
 * flag (AppConstants.YesNo value) and weekly timings. Passed between screens as a parcel.
 */
public class BatchList extends BatchBaseModel implements Parcelable {
    /**
     * Stays 0 when the server omits it, because Gson leaves a primitive at its default for any
     * absent key.
     */
    @Expose
    @SerializedName("batchId")
    private int batchId;

    @Expose
    @SerializedName("isArchive")
    private int isArchive;

    /**
     * Each Timing is itself Parcelable, so the whole list can go into the parcel through
     * Timing.CREATOR.
     */
    @Expose
    @SerializedName("timings")
    private ArrayList<Timing> timings;

    /**
     * Gson creates instances through this constructor, so every field starts null or zero and
     * keeps that value for any key the JSON lacks.
     */
    public BatchList() {
    }

    /**
     * super(in) must come first so BatchBaseModel consumes exactly the values it wrote before this
     * class's three. Reading in any other order than writeToParcel wrote shifts every later field
     * onto the wrong value.
     */
    protected BatchList(Parcel in) {
        super(in);
        batchId = in.readInt();
        isArchive = in.readInt();
        // A list that writeTypedList wrote as null comes back as null here, not as an empty list.
        timings = in.createTypedArrayList(Timing.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(batchId);
        dest.writeInt(isArchive);
        dest.writeTypedList(timings);
    }

    @Override
    public int describeContents() {
        // 0 because nothing here writes a file descriptor into the parcel.
        return 0;
    }

    /**
     * Android finds this public static field by name when it unparcels a BatchList; newArray sizes
     * arrays for typed-array reads.
     */
    public static final Creator<BatchList> CREATOR = new Creator<BatchList>() {
        @Override
        public BatchList createFromParcel(Parcel in) {
            return new BatchList(in);
        }

        @Override
        public BatchList[] newArray(int size) {
            return new BatchList[size];
        }
    };

    public int getBatchId() {
        return batchId;
    }






    public int getIsArchive() {
        return isArchive;
    }

    /**
     * This is the only setter in the class, so the archive flag is the one value that can change
     * on an instance after parsing or unparcelling. Because isArchive is written to the parcel,
     * the change travels with later parcels.
     */
    public void setIsArchive(int isArchive) {
        this.isArchive = isArchive;
    }

    public ArrayList<Timing> getTimings() {
        return timings;
    }

    // Overview details the batch endpoint returns; not carried in the parcel, the overview
    // fetches them fresh.
    @Expose
    @SerializedName("announcements")
    private ArrayList<co.valmera.app.data.model.notices.history.NoticeHistory> announcements;

    @Expose
    @SerializedName("students")
    private ArrayList<co.valmera.app.data.model.base.StudentBaseModel> students;

    @Expose
    @SerializedName("faculties")
    private ArrayList<co.valmera.app.data.model.batch.settings.BatchOwner> faculties;

    /**
     * Like the other counts below, a missing key leaves 0, so a missing count and a real zero look
     * the same.
     */
    @Expose
    @SerializedName("currentStudentsCount")
    private int currentStudentsCount;

    @Expose
    @SerializedName("currentFacultiesCount")
    private int currentFacultiesCount;

    @Expose
    @SerializedName("requestedStudentsCount")
    private int requestedStudentsCount;

    @Expose
    @SerializedName("presentStudents")
    private int presentStudents;

    @Expose
    @SerializedName("absentStudents")
    private int absentStudents;

    @Expose
    @SerializedName("shareMessage")
    private String shareMessage;

    /**
     * Both live-card fields share the LiveCard shape and are parsed independently, so either, both
     * or neither may be null.
     */
    @Expose
    @SerializedName("liveCard")
    private LiveCard liveCard;

    @Expose
    @SerializedName("zoomLiveCard")
    private LiveCard zoomLiveCard;

    @Expose
    @SerializedName("scoreboardSummary")
    private co.valmera.app.data.model.peerchallenge.ScoreBoardSummary scoreboardSummary;


    /**
     * These getters return the parsed lists themselves, so changes a caller makes to them show up
     * on this object.
     */
    public ArrayList<co.valmera.app.data.model.notices.history.NoticeHistory> getAnnouncements() {
        return announcements;
    }

    public ArrayList<co.valmera.app.data.model.base.StudentBaseModel> getStudents() {
        return students;
    }

    public ArrayList<co.valmera.app.data.model.batch.settings.BatchOwner> getFaculties() {
        return faculties;
    }

    public int getCurrentStudentsCount() {
        return currentStudentsCount;
    }

    public int getCurrentFacultiesCount() {
        return currentFacultiesCount;
    }

    public int getRequestedStudentsCount() {
        return requestedStudentsCount;
    }

    public int getPresentStudents() {
        return presentStudents;
    }

    public int getAbsentStudents() {
        return absentStudents;
    }

    public String getShareMessage() {
        return shareMessage;
    }

    public LiveCard getLiveCard() {
        return liveCard;
    }

    public LiveCard getZoomLiveCard() {
        return zoomLiveCard;
    }

    public co.valmera.app.data.model.peerchallenge.ScoreBoardSummary getScoreboardSummary() {
        return scoreboardSummary;
    }

    /**
     * The live-class card of a batch: its text and image, the badges, what the viewer may do with
     * the session (edit, delete, start a new one), its call to action and the credit state.
     */
    public static class LiveCard {
        /**
         * A static nested class with an implicit no-argument constructor, so Gson can create it
         * without a BatchList. It is not Parcelable and never enters the batch's parcel.
         */
        @Expose
        @SerializedName("text")
        private String text;

        @Expose
        @SerializedName("text2")
        private String text2;

        @Expose
        @SerializedName("imageUrl")
        private String imageUrl;

        @Expose
        @SerializedName("liveSessionId")
        private int liveSessionId;

        /**
         * This and the flags below are plain ints as the server sends them, not booleans, and a
         * missing key reads as 0.
         */
        @Expose
        @SerializedName("isAgora")
        private int isAgora;

        @Expose
        @SerializedName("canEdit")
        private int canEdit;

        @Expose
        @SerializedName("canDelete")
        private int canDelete;

        @Expose
        @SerializedName("canStartnew")
        private int canStartnew;

        @Expose
        @SerializedName("isLiveClassEligible")
        private int isLiveClassEligible;

        @Expose
        @SerializedName("showRechargeButton")
        private int showRechargeButton;

        @Expose
        @SerializedName("eligibilityText")
        private String eligibilityText;

        /**
         * The two badges are parsed independently; each is null when its key is missing.
         */
        @Expose
        @SerializedName("emblem")
        private Emblem emblem;

        @Expose
        @SerializedName("emblem2")
        private Emblem emblem2;

        @Expose
        @SerializedName("cta")
        private co.valmera.app.data.model.dynamiccards.CTAModel cta;

        @Expose
        @SerializedName("creditsExhaustedMessage")
        private co.valmera.app.data.model.liveClasses.CreditsExhaustedMessage creditsExhaustedMessage;

        public String getText() {
            return text;
        }

        public String getText2() {
            return text2;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public int getLiveSessionId() {
            return liveSessionId;
        }

        public int getIsAgora() {
            return isAgora;
        }

        public int getCanEdit() {
            return canEdit;
        }

        public int getCanDelete() {
            return canDelete;
        }

        public int getCanStartnew() {
            return canStartnew;
        }

        public int getIsLiveClassEligible() {
            return isLiveClassEligible;
        }

        public int getShowRechargeButton() {
            return showRechargeButton;
        }

        public String getEligibilityText() {
            return eligibilityText;
        }

        public Emblem getEmblem() {
            return emblem;
        }

        public Emblem getEmblem2() {
            return emblem2;
        }

        public co.valmera.app.data.model.dynamiccards.CTAModel getCta() {
            return cta;
        }

        public co.valmera.app.data.model.liveClasses.CreditsExhaustedMessage getCreditsExhaustedMessage() {
            return creditsExhaustedMessage;
        }
    }

    /**
     * A badge on a live card: text, icon, text colour and background colour.
     */
    public static class Emblem {
        /**
         * Also static nested, so Gson builds it on its own. The colours stay the raw strings the
         * server sent and are not parsed here.
         */
        @Expose
        @SerializedName("text")
        private String text;

        @Expose
        @SerializedName("iconUrl")
        private String iconUrl;

        @Expose
        @SerializedName("color")
        private String color;

        @Expose
        @SerializedName("bgColor")
        private String bgColor;

        public String getText() {
            return text;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getColor() {
            return color;
        }

        public String getBgColor() {
            return bgColor;
        }
    }

    // The category, course and subjects (with categoryId) live in BatchBaseModel, which the batch
    // info screen edits.
}
