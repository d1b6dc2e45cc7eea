/*
 * Holds one batch test as Gson maps it to and from the server, and as screens pass it along in a
 * Parcel or copy it with clone. Ids and names for the batch, subject, chapter and tutor sit beside
 * string timings, result flags and the student choice, which is kept as selectedIds, unselectedIds
 * and isAllSelected. The Parcel constructor and writeToParcel must walk the fields in the same
 * order. clone gives each copy its own id lists and shares everything else.
 */
package co.valmera.app.data.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import co.valmera.app.data.model.common.deeplink.DeeplinkModel;

/**
 * A test assigned to a batch (offline/class, online or practice), as the server sends it and as the
 * create and update screens fill it step by step: type and students, chapter and topic, timings,
 * result publishing. Screens work on a clone and hand it back when a step is done.
 */
public class TestBaseModel implements Parcelable, Cloneable {
    @Expose
    @SerializedName("batchTestId")
    private int batchTestId;
    @Expose
    @SerializedName("testId")
    private int testId;
    @Expose
    @SerializedName("testName")
    private String testName;
    @Expose
    @SerializedName("testType")
    private int testType;
    @Expose
    @SerializedName("onlineTestType")
    private int onlineTestType;
    @Expose
    @SerializedName("batchId")
    private int batchId;
    @Expose
    @SerializedName("batchCode")
    private String batchCode;
    @Expose
    @SerializedName("batchName")
    private String batchName;
    @Expose
    @SerializedName("subjectId")
    private int subjectId;
    @Expose
    @SerializedName("subjectName")
    private String subjectName;
    @Expose
    @SerializedName("chapterId")
    private int chapterId;
    @Expose
    @SerializedName("chapterName")
    private String chapterName;
    @Expose
    @SerializedName("userId")
    private int userId;
    @Expose
    @SerializedName("tutorName")
    private String tutorName;
    @Expose
    @SerializedName("startTime")
    private String startTime;
    @Expose
    @SerializedName("endTime")
    private String endTime;
    @Expose
    @SerializedName("resultTime")
    private String resultTime;
    @Expose
    @SerializedName("resultCheck")
    private int resultCheck;
    @Expose
    @SerializedName("resultSMS")
    private int resultSMS;
    @Expose
    @SerializedName("sendSMS")
    private boolean sendSMS;
    /**
     * A long, so it is parcelled with writeLong and readLong. Writing it as an int on one side
     * only would misalign every later read.
     */
    @Expose
    @SerializedName("numberOfAttempts")
    private long numberOfAttempts;
    /**
     * Starts empty rather than null, so a fresh model can be added to before any setter runs. Gson
     * builds through the no-arg constructor, so the list stays empty when a reply has no
     * selectedIds key.
     */
    @Expose
    @SerializedName("selectedIds")
    private ArrayList<Integer> selectedIds = new ArrayList<>();
    /**
     * Starts empty like selectedIds. setUnselectedIds replaces the list object, so a caller still
     * holding the old reference no longer sees the model's list.
     */
    @Expose
    @SerializedName("unselectedIds")
    private ArrayList<Integer> unselectedIds = new ArrayList<>();
    @Expose
    @SerializedName("isAllSelected")
    private int isAllSelected;
    @Expose
    @SerializedName("firstSelectedStudentName")
    private String firstSelectedStudentName;
    @Expose
    @SerializedName("testDateType")
    private int testDateType;
    @Expose
    @SerializedName("isAttempted")
    private int isAttempted;
    /**
     * Must be Parcelable because writeToParcel stores it with writeParcelable. It may be null, and
     * clone leaves it shared between the original and the copy.
     */
    @Expose
    @SerializedName("attemptDeeplink")
    private DeeplinkModel attemptDeeplink;
    /**
     * The starting state for Gson and for the screens: ints are 0, strings and the deeplink are
     * null, and the two id lists are empty.
     */
    public TestBaseModel() {
    }

    public int getBatchTestId() {
        return batchTestId;
    }

    public void setBatchTestId(int batchTestId) {
        this.batchTestId = batchTestId;
    }

    public int getTestId() {
        return testId;
    }

    public void setTestId(int testId) {
        this.testId = testId;
    }

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public int getTestType() {
        return testType;
    }

    public void setTestType(int testType) {
        this.testType = testType;
    }

    public int getOnlineTestType() {
        return onlineTestType;
    }

    public void setOnlineTestType(int onlineTestType) {
        this.onlineTestType = onlineTestType;
    }

    public int getBatchId() {
        return batchId;
    }

    public void setBatchId(int batchId) {
        this.batchId = batchId;
    }

    public String getBatchCode() {
        return batchCode;
    }

    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }

    public String getBatchName() {
        return batchName;
    }

    public void setBatchName(String batchName) {
        this.batchName = batchName;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getTutorName() {
        return tutorName;
    }

    public void setTutorName(String tutorName) {
        this.tutorName = tutorName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getResultTime() {
        return resultTime;
    }

    public void setResultTime(String resultTime) {
        this.resultTime = resultTime;
    }

    public int getResultCheck() {
        return resultCheck;
    }

    public void setResultCheck(int resultCheck) {
        this.resultCheck = resultCheck;
    }

    public int getResultSMS() {
        return resultSMS;
    }

    public void setResultSMS(int resultSMS) {
        this.resultSMS = resultSMS;
    }

    public boolean getSendSMS() {
        return sendSMS;
    }

    public void setSendSMS(boolean sendSMS) {
        this.sendSMS = sendSMS;
    }

    public long getNumberOfAttempts() {
        return numberOfAttempts;
    }

    public void setNumberOfAttempts(long numberOfAttempts) {
        this.numberOfAttempts = numberOfAttempts;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes this model. After clone, the
     * copy's list is a separate object.
     */
    public ArrayList<Integer> getSelectedIds() {
        return selectedIds;
    }

    /**
     * Stores the given list itself. clone copes with a null list by keeping it null.
     */
    public void setSelectedIds(ArrayList<Integer> selectedIds) {
        this.selectedIds = selectedIds;
    }

    public ArrayList<Integer> getUnselectedIds() {
        return unselectedIds;
    }

    public void setUnselectedIds(ArrayList<Integer> unselectedIds) {
        this.unselectedIds = unselectedIds;
    }

    public int getIsAllSelected() {
        return isAllSelected;
    }

    public void setIsAllSelected(int isAllSelected) {
        this.isAllSelected = isAllSelected;
    }

    public String getFirstSelectedStudentName() {
        return firstSelectedStudentName;
    }

    public void setFirstSelectedStudentName(String firstSelectedStudentName) {
        this.firstSelectedStudentName = firstSelectedStudentName;
    }

    public int getTestDateType() {
        return testDateType;
    }

    public void setTestDateType(int testDateType) {
        this.testDateType = testDateType;
    }

    public int getIsAttempted() {
        return isAttempted;
    }

    public void setIsAttempted(int isAttempted) {
        this.isAttempted = isAttempted;
    }

    public DeeplinkModel getAttemptDeeplink() {
        return attemptDeeplink;
    }

    public void setAttemptDeeplink(DeeplinkModel attemptDeeplink) {
        this.attemptDeeplink = attemptDeeplink;
    }

    /**
     * A copy whose id lists are its own, so a step may change them without touching the caller's
     * model.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies every field as is. Strings are immutable and primitives are copied by
        // value, but the two lists would still be the same objects in both models, so the next two
        // lines replace them.
        TestBaseModel copy = (TestBaseModel) super.clone();
        // New ArrayList with the same Integer elements. If the original holds [3, 7] and the copy
        // later adds 9, the original still holds [3, 7]. A null list stays null.
        copy.selectedIds = selectedIds == null ? null : new ArrayList<>(selectedIds);
        copy.unselectedIds = unselectedIds == null ? null : new ArrayList<>(unselectedIds);
        // attemptDeeplink is not copied: both models point at the same DeeplinkModel, so a change
        // made through one shows in the other.
        return copy;
    }

    /**
     * Reads in exactly the order writeToParcel writes all 28 values, ending with the deeplink. A
     * field added to only one side shifts every later value.
     */
    protected TestBaseModel(Parcel in) {
        batchTestId = in.readInt();
        testId = in.readInt();
        testName = in.readString();
        testType = in.readInt();
        onlineTestType = in.readInt();
        batchId = in.readInt();
        batchCode = in.readString();
        batchName = in.readString();
        subjectId = in.readInt();
        subjectName = in.readString();
        chapterId = in.readInt();
        chapterName = in.readString();
        userId = in.readInt();
        tutorName = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        resultTime = in.readString();
        resultCheck = in.readInt();
        resultSMS = in.readInt();
        // sendSMS travels as one byte, and any non-zero byte reads back as true.
        sendSMS = in.readByte() != 0;
        numberOfAttempts = in.readLong();
        // A fresh list is made before each read, so an unparcelled model never holds a null id
        // list; readList fills the new list.
        selectedIds = new ArrayList<>();
        // Integer's class loader is enough, because the elements are the boxed ints written by
        // writeList.
        in.readList(selectedIds, Integer.class.getClassLoader());
        unselectedIds = new ArrayList<>();
        in.readList(unselectedIds, Integer.class.getClassLoader());
        isAllSelected = in.readInt();
        firstSelectedStudentName = in.readString();
        testDateType = in.readInt();
        isAttempted = in.readInt();
        // DeeplinkModel's class loader lets the Parcelable be rebuilt, and a deeplink written as
        // null comes back as null.
        attemptDeeplink = in.readParcelable(DeeplinkModel.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract with the Parcel constructor, so change both together.
        dest.writeInt(batchTestId);
        dest.writeInt(testId);
        dest.writeString(testName);
        dest.writeInt(testType);
        dest.writeInt(onlineTestType);
        dest.writeInt(batchId);
        dest.writeString(batchCode);
        dest.writeString(batchName);
        dest.writeInt(subjectId);
        dest.writeString(subjectName);
        dest.writeInt(chapterId);
        dest.writeString(chapterName);
        dest.writeInt(userId);
        dest.writeString(tutorName);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(resultTime);
        dest.writeInt(resultCheck);
        dest.writeInt(resultSMS);
        dest.writeByte((byte) (sendSMS ? 1 : 0));
        dest.writeLong(numberOfAttempts);
        dest.writeList(selectedIds);
        dest.writeList(unselectedIds);
        dest.writeInt(isAllSelected);
        dest.writeString(firstSelectedStudentName);
        dest.writeInt(testDateType);
        dest.writeInt(isAttempted);
        // The write flags are passed through, so the nested deeplink is written with the same
        // flags as this model.
        dest.writeParcelable(attemptDeeplink, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TestBaseModel> CREATOR = new Creator<TestBaseModel>() {
        @Override
        public TestBaseModel createFromParcel(Parcel in) {
            // Android calls this when reading a TestBaseModel from a Parcel; it only delegates to
            // the Parcel constructor.
            return new TestBaseModel(in);
        }

        @Override
        public TestBaseModel[] newArray(int size) {
            // Returns an array of nulls of the requested size, which Android then fills when
            // reading arrays.
            return new TestBaseModel[size];
        }
    };
}
