/*
 * Models one test section for both Gson and Parcel, so sections can travel inside a Bundle. All
 * numeric fields are boxed, and the Parcel code uses writeValue and readValue, which carry a type
 * tag and so keep null distinct from 0. Writing and reading must follow the same order: id, name,
 * maxMarks, obtainedMarks.
 */
package co.valmera.app.data.model.tests;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One section of a sectioned test: its name and maximum marks, and in a student's result the marks
 * the student obtained in it (null when not given).
 */
public class TestSections implements Parcelable {

    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("maxMarks")
    private Integer maxMarks;

    /**
     * A Double, so fractional marks such as 7.5 are kept; it is independent of maxMarks, and
     * nothing here checks that it is at most maxMarks.
     */
    @Expose
    @SerializedName("obtainedMarks")
    private Double obtainedMarks;

    public TestSections() {
    }

    protected TestSections(Parcel in) {
        // readValue returns null for a value written as null, so the cast to Integer yields null
        // rather than 0.
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        name = in.readString();
        maxMarks = (Integer) in.readValue(Integer.class.getClassLoader());
        obtainedMarks = (Double) in.readValue(Double.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(name);
        dest.writeValue(maxMarks);
        dest.writeValue(obtainedMarks);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TestSections> CREATOR = new Creator<TestSections>() {
        @Override
        public TestSections createFromParcel(Parcel in) {
            return new TestSections(in);
        }

        @Override
        public TestSections[] newArray(int size) {
            return new TestSections[size];
        }
    };

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getMaxMarks() {
        return maxMarks;
    }

    public void setMaxMarks(Integer maxMarks) {
        this.maxMarks = maxMarks;
    }

    public Double getObtainedMarks() {
        return obtainedMarks;
    }

    public void setObtainedMarks(Double obtainedMarks) {
        this.obtainedMarks = obtainedMarks;
    }
}
