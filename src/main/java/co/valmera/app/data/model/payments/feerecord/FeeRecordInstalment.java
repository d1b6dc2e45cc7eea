/*
 * Holds one instalment of a fee record, moving between JSON through Gson and between screens
 * through Parcel; both parcel methods handle the same nine fields in the same order. Field
 * initialisers set id to -1 and isActive to 1. Because Gson uses the no-argument constructor,
 * these defaults stay when a reply omits the keys. Every getter and setter reads or writes its
 * field directly.
 */
package co.valmera.app.data.model.payments.feerecord;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One instalment of a student's fee record: its amount after discount, due date (yyyy-MM-dd),
 * whether it is active (payable) and EzCredit EMI applies, remarks, and the receipt of its payment
 * once paid. excludeDiscount marks an instalment whose amount was entered by hand, so the record's
 * discount is not spread over it again. isPaid tells whether it has been paid.
 */
public class FeeRecordInstalment implements Parcelable {
    /**
     * Starts at -1, so an instalment built in the app keeps that value until the server's id is
     * set or parsed in.
     */
    @Expose
    @SerializedName("id")
    private int id = -1;

    /**
     * setDiscountedAmount overwrites this without checking excludeDiscount, so honouring that flag
     * is up to the caller.
     */
    @Expose
    @SerializedName("discountedAmount")
    private double discountedAmount;

    @Expose
    @SerializedName("dueDate")
    private String dueDate;

    /**
     * Defaults to 1, so a new instalment counts as active unless set otherwise.
     */
    @Expose
    @SerializedName("isActive")
    private int isActive = 1;

    @Expose
    @SerializedName("ezEMIActive")
    private int ezEMIActive;

    @Expose
    @SerializedName("remarks")
    private String remarks;

    @Expose
    @SerializedName("receiptUrl")
    private String receiptUrl;

    /**
     * A boolean while the other flags are ints; the parcel carries it as one byte, 1 for true and
     * 0 for false.
     */
    @Expose
    @SerializedName("excludeDiscount")
    private boolean excludeDiscount;

    // Whether the instalment has been paid (AppConstants.YesNo value).
    @Expose
    @SerializedName("isPaid")
    private int isPaid;

    public FeeRecordInstalment() {
    }

    /**
     * Reads the nine fields in the order writeToParcel wrote them; a mismatch would hand, say, the
     * due date string to remarks.
     */
    protected FeeRecordInstalment(Parcel in) {
        id = in.readInt();
        discountedAmount = in.readDouble();
        dueDate = in.readString();
        isActive = in.readInt();
        ezEMIActive = in.readInt();
        remarks = in.readString();
        receiptUrl = in.readString();
        // Any nonzero byte reads as true, matching the 1 written for true.
        excludeDiscount = in.readByte() != 0;
        // Read last because it is written last; a new field must go at the matching place in both
        // methods.
        isPaid = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeDouble(discountedAmount);
        dest.writeString(dueDate);
        dest.writeInt(isActive);
        dest.writeInt(ezEMIActive);
        dest.writeString(remarks);
        dest.writeString(receiptUrl);
        dest.writeByte((byte) (excludeDiscount ? 1 : 0));
        dest.writeInt(isPaid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild instalments, including inside the typed lists in FeeRecord that name
     * this CREATOR.
     */
    public static final Creator<FeeRecordInstalment> CREATOR = new Creator<FeeRecordInstalment>() {
        @Override
        public FeeRecordInstalment createFromParcel(Parcel in) {
            return new FeeRecordInstalment(in);
        }

        @Override
        public FeeRecordInstalment[] newArray(int size) {
            return new FeeRecordInstalment[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getDiscountedAmount() {
        return discountedAmount;
    }

    public void setDiscountedAmount(double discountedAmount) {
        this.discountedAmount = discountedAmount;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public int getIsActive() {
        return isActive;
    }

    public void setIsActive(int isActive) {
        this.isActive = isActive;
    }

    public int getEzEMIActive() {
        return ezEMIActive;
    }

    public void setEzEMIActive(int ezEMIActive) {
        this.ezEMIActive = ezEMIActive;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getReceiptUrl() {
        return receiptUrl;
    }

    public void setReceiptUrl(String receiptUrl) {
        this.receiptUrl = receiptUrl;
    }

    public boolean isExcludeDiscount() {
        return excludeDiscount;
    }

    public void setExcludeDiscount(boolean excludeDiscount) {
        this.excludeDiscount = excludeDiscount;
    }

    public int getIsPaid() {
        return isPaid;
    }

    public void setIsPaid(int isPaid) {
        this.isPaid = isPaid;
    }
}
