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

    @Expose
    @SerializedName("discount")
    private int discount;

    @Expose
    @SerializedName("discountedAmount")
    private double discountedAmount;

    @Expose
    @SerializedName("numberOfInstalments")
    private int numberOfInstalments;

    @Expose
    @SerializedName("dateOfJoining")
    private String dateOfJoining;

    @Expose
    @SerializedName("handlingFeePayerType")
    private int handlingFeePayerType;

    public FeeRecord() {
    }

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
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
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
    }

    @Override
    public int describeContents() {
        return 0;
    }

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
}
