/*
 * Holds a fee record as it travels between the server, through Gson and its JSON keys, and the
 * app's screens, through Parcel. The Parcel constructor and writeToParcel move the same sixteen
 * fields in the same order, and CREATOR lets Android rebuild the record from an Intent extra.
 * Getters and setters expose every field directly, with no checks or copying, so whoever holds the
 * record edits it in place before it is sent back.
 */
package co.valmera.app.data.model.payments.feerecord;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A student's fee record: the structure it follows, its name, tax and discount, joining date and
 * EMI option. An id of -1 marks a record not yet saved. Passed to the instalments screen as the
 * "param_fee_record" extra.
 */
public class FeeRecord implements Parcelable {
    /**
     * Left at 0 by the no-argument constructor; the -1 unsaved marker has to be set explicitly
     * with setId.
     */
    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("structureId")
    private int structureId;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("taxType")
    private int taxType;

    @Expose
    @SerializedName("gstType")
    private int gstType;

    @Expose
    @SerializedName("ezEMIActive")
    private int ezEMIActive;

    /**
     * Stored as an int while discountedAmount is a double; nothing here links the two, so a change
     * to one does not update the other.
     */
    @Expose
    @SerializedName("discount")
    private int discount;

    @Expose
    @SerializedName("discountedAmount")
    private double discountedAmount;

    /**
     * Kept on its own beside the instalments list; nothing here checks that it equals that list's
     * size.
     */
    @Expose
    @SerializedName("numberOfInstalments")
    private int numberOfInstalments;

    @Expose
    @SerializedName("dateOfJoining")
    private String dateOfJoining;

    @Expose
    @SerializedName("handlingFeePayerType")
    private int handlingFeePayerType;

    /**
     * Written and read as a typed list, so a null list stays null after a parcel round trip rather
     * than turning empty.
     */
    @Expose
    @SerializedName("instalments")
    private java.util.ArrayList<FeeRecordInstalment> instalments;

    // The students the record is for, as picked in the student list: with isAllSelected set, every
    // student matching the filter string except the deselected ones.
    @Expose
    @SerializedName("selectedStudents")
    private java.util.ArrayList<co.valmera.app.data.model.base.StudentBaseModel> localSelectedStudents;

    /**
     * The Java names carry a local prefix that the JSON keys lack; the SerializedName values, not
     * the field names, decide what the server sees.
     */
    @Expose
    @SerializedName("deselectedStudents")
    private java.util.ArrayList<co.valmera.app.data.model.base.StudentBaseModel> localDeselectedStudents;

    @Expose
    @SerializedName("isAllSelected")
    private int localIsAllSelected;

    /**
     * Sent under the key filters and stored as one opaque string, with no parsing in this class.
     */
    @Expose
    @SerializedName("filters")
    private String localFilterString;

    /**
     * Used by Gson, which calls a no-argument constructor when one exists, and by code that builds
     * a record from scratch; all fields start at 0 or null.
     */
    public FeeRecord() {
    }

    /**
     * Reads fields by position, so the order here must match writeToParcel exactly. Moving one
     * read shifts every later value; for example, swapping the first two reads would put
     * structureId into id and id into structureId.
     */
    protected FeeRecord(Parcel in) {
        id = in.readInt();
        structureId = in.readInt();
        name = in.readString();
        taxType = in.readInt();
        gstType = in.readInt();
        ezEMIActive = in.readInt();
        discount = in.readInt();
        discountedAmount = in.readDouble();
        numberOfInstalments = in.readInt();
        dateOfJoining = in.readString();
        handlingFeePayerType = in.readInt();
        // The CREATOR of each element type rebuilds the lists; a list written as null comes back
        // as null here.
        instalments = in.createTypedArrayList(FeeRecordInstalment.CREATOR);
        localSelectedStudents = in.createTypedArrayList(co.valmera.app.data.model.base.StudentBaseModel.CREATOR);
        localDeselectedStudents = in.createTypedArrayList(co.valmera.app.data.model.base.StudentBaseModel.CREATOR);
        localIsAllSelected = in.readInt();
        localFilterString = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract the Parcel constructor reads back, so a new field has
        // to be added at the same position in both methods.
        dest.writeInt(id);
        dest.writeInt(structureId);
        dest.writeString(name);
        dest.writeInt(taxType);
        dest.writeInt(gstType);
        dest.writeInt(ezEMIActive);
        dest.writeInt(discount);
        dest.writeDouble(discountedAmount);
        dest.writeInt(numberOfInstalments);
        dest.writeString(dateOfJoining);
        dest.writeInt(handlingFeePayerType);
        // writeTypedList accepts null and records it, so an unset list does not fail here.
        dest.writeTypedList(instalments);
        dest.writeTypedList(localSelectedStudents);
        dest.writeTypedList(localDeselectedStudents);
        dest.writeInt(localIsAllSelected);
        dest.writeString(localFilterString);
    }

    /**
     * No file descriptors are written, so the contents bitmask is 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by the name CREATOR through reflection when unparcelling an extra,
     * so it must stay public static final.
     */
    public static final Creator<FeeRecord> CREATOR = new Creator<FeeRecord>() {
        @Override
        public FeeRecord createFromParcel(Parcel in) {
            return new FeeRecord(in);
        }

        @Override
        public FeeRecord[] newArray(int size) {
            return new FeeRecord[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStructureId() {
        return structureId;
    }

    public void setStructureId(int structureId) {
        this.structureId = structureId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTaxType() {
        return taxType;
    }

    public void setTaxType(int taxType) {
        this.taxType = taxType;
    }

    public int getGstType() {
        return gstType;
    }

    public void setGstType(int gstType) {
        this.gstType = gstType;
    }

    public int getEzEMIActive() {
        return ezEMIActive;
    }

    public void setEzEMIActive(int ezEMIActive) {
        this.ezEMIActive = ezEMIActive;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public double getDiscountedAmount() {
        return discountedAmount;
    }

    public void setDiscountedAmount(double discountedAmount) {
        this.discountedAmount = discountedAmount;
    }

    public int getNumberOfInstalments() {
        return numberOfInstalments;
    }

    public void setNumberOfInstalments(int numberOfInstalments) {
        this.numberOfInstalments = numberOfInstalments;
    }

    public String getDateOfJoining() {
        return dateOfJoining;
    }

    public void setDateOfJoining(String dateOfJoining) {
        this.dateOfJoining = dateOfJoining;
    }

    public int getHandlingFeePayerType() {
        return handlingFeePayerType;
    }

    public void setHandlingFeePayerType(int handlingFeePayerType) {
        this.handlingFeePayerType = handlingFeePayerType;
    }

    public java.util.ArrayList<FeeRecordInstalment> getInstalments() {
        return instalments;
    }

    /**
     * Keeps the caller's list object itself, so later edits to that list show up in this record
     * and in what is sent.
     */
    public void setInstalments(java.util.ArrayList<FeeRecordInstalment> instalments) {
        this.instalments = instalments;
    }

    public java.util.ArrayList<co.valmera.app.data.model.base.StudentBaseModel> getLocalSelectedStudents() {
        return localSelectedStudents;
    }

    public void setLocalSelectedStudents(java.util.ArrayList<co.valmera.app.data.model.base.StudentBaseModel> localSelectedStudents) {
        this.localSelectedStudents = localSelectedStudents;
    }

    public java.util.ArrayList<co.valmera.app.data.model.base.StudentBaseModel> getLocalDeselectedStudents() {
        return localDeselectedStudents;
    }

    public void setLocalDeselectedStudents(java.util.ArrayList<co.valmera.app.data.model.base.StudentBaseModel> localDeselectedStudents) {
        this.localDeselectedStudents = localDeselectedStudents;
    }

    public int getLocalIsAllSelected() {
        return localIsAllSelected;
    }

    public void setLocalIsAllSelected(int localIsAllSelected) {
        this.localIsAllSelected = localIsAllSelected;
    }

    public String getLocalFilterString() {
        return localFilterString;
    }

    public void setLocalFilterString(String localFilterString) {
        this.localFilterString = localFilterString;
    }
}
