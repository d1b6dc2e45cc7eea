/*
 * Selectable phone contact that sorts by name and can be parcelled. Its name, number and tick
 * state are set through setters, and the same three values are written to a parcel and read back
 * in the same order.
 */
package co.valmera.app.data.model.contact;

/**
 * A phone contact offered for selection: its display name, its number and whether it is ticked.
 * Contacts sort by name, ignoring case, as the contacts provider lists them.
 */
public class ContactModel implements Comparable<ContactModel>, android.os.Parcelable {
    private String name;
    private String mobile;
    /**
     * False by default, so a new contact starts unticked.
     */
    private boolean check;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    /**
     * A null name counts as an empty string, so such contacts sort before all named ones. For
     * example, "bob" against "Alice" gives a positive result, so Alice comes first, and "anna"
     * against "Anna" gives 0.
     */
    @Override
    public int compareTo(ContactModel other) {
        String a = name == null ? "" : name;
        String b = other.name == null ? "" : other.name;
        return a.compareToIgnoreCase(b);
    }

    public ContactModel() {
    }

    /**
     * Reads in the order writeToParcel writes: name, mobile, then the tick as a byte where any
     * non-zero value means true.
     */
    protected ContactModel(android.os.Parcel in) {
        name = in.readString();
        mobile = in.readString();
        check = in.readByte() != 0;
    }

    /** Picked contacts travel back to the asking screen as a parcelable list. */
    public static final Creator<ContactModel> CREATOR = new Creator<ContactModel>() {
        @Override
        public ContactModel createFromParcel(android.os.Parcel in) {
            return new ContactModel(in);
        }

        @Override
        public ContactModel[] newArray(int size) {
            return new ContactModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(mobile);
        // Parcel has no boolean writer here, so the tick is stored as 1 or 0.
        dest.writeByte((byte) (check ? 1 : 0));
    }
}
