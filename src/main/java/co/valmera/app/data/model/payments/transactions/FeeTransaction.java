/*
 * Holds one fee transaction as Gson reads it and as screens pass it on through Parcel. It has
 * getters only and no setters, so after parsing or unparcelling its values stay as received. The
 * parcel constructor and writeToParcel move all fifteen fields, including the nested student, in
 * one fixed order.
 */
package co.valmera.app.data.model.payments.transactions;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import co.valmera.app.data.model.base.StudentBaseModel;

/**
 * One fee payment (or instalment due) of a student: the instalment, its amount before tax and
 * the tax that applies (AppConstants.TaxType and percent), how and when it was paid. Parcelable
 * so a transaction can be handed to the record-payment and pay-fee screens.
 */
public class FeeTransaction implements Parcelable {
    /**
     * A nested Parcelable; its own parcel code decides how much of the student travels with the
     * transaction.
     */
    @Expose
    @SerializedName("student")
    private StudentBaseModel student;

    @Expose
    @SerializedName("transactionName")
    private String transactionName;

    @Expose
    @SerializedName("instalmentNumber")
    private int instalmentNumber;

    @Expose
    @SerializedName("discountedAmount")
    private double discountedAmount;

    @Expose
    @SerializedName("taxType")
    private int taxType;

    /**
     * A float percent beside the int taxType; both come from the server, and nothing here computes
     * the tax.
     */
    @Expose
    @SerializedName("taxValue")
    private float taxValue;

    @Expose
    @SerializedName("paymentMode")
    private String paymentMode;

    /**
     * Date strings are stored as sent and never parsed in this class.
     */
    @Expose
    @SerializedName("receiptDate")
    private String receiptDate;

    public StudentBaseModel getStudent() {
        return student;
    }

    public String getTransactionName() {
        return transactionName;
    }

    public int getInstalmentNumber() {
        return instalmentNumber;
    }

    public double getDiscountedAmount() {
        return discountedAmount;
    }

    public int getTaxType() {
        return taxType;
    }

    public float getTaxValue() {
        return taxValue;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public String getReceiptDate() {
        return receiptDate;
    }

    /**
     * Declared after the first getters. Field position in the source has no effect on JSON or on
     * the parcel, whose order is fixed by the two parcel methods.
     */
    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("userFeeId")
    private int userFeeId;

    @Expose
    @SerializedName("dueDate")
    private String dueDate;

    @Expose
    @SerializedName("remarks")
    private String remarks;

    @Expose
    @SerializedName("isActive")
    private int isActive;

    @Expose
    @SerializedName("ezEMIActive")
    private int ezEMIActive;

    @Expose
    @SerializedName("receiptUrl")
    private String receiptUrl;

    /**
     * No-argument constructor, which Gson uses, so unset fields start at 0 or null.
     */
    public FeeTransaction() {
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; a new field must be added at the
     * same place in both.
     */
    protected FeeTransaction(Parcel in) {
        // Passes StudentBaseModel's class loader so the nested object's class can be found when
        // unparcelling; a null student written earlier comes back null.
        student = in.readParcelable(StudentBaseModel.class.getClassLoader());
        transactionName = in.readString();
        instalmentNumber = in.readInt();
        discountedAmount = in.readDouble();
        taxType = in.readInt();
        taxValue = in.readFloat();
        paymentMode = in.readString();
        receiptDate = in.readString();
        id = in.readInt();
        userFeeId = in.readInt();
        dueDate = in.readString();
        remarks = in.readString();
        isActive = in.readInt();
        ezEMIActive = in.readInt();
        receiptUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags are passed through to the nested student so it parcels under the same
        // conditions as this object.
        dest.writeParcelable(student, flags);
        dest.writeString(transactionName);
        dest.writeInt(instalmentNumber);
        dest.writeDouble(discountedAmount);
        dest.writeInt(taxType);
        dest.writeFloat(taxValue);
        dest.writeString(paymentMode);
        dest.writeString(receiptDate);
        dest.writeInt(id);
        dest.writeInt(userFeeId);
        dest.writeString(dueDate);
        dest.writeString(remarks);
        dest.writeInt(isActive);
        dest.writeInt(ezEMIActive);
        dest.writeString(receiptUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this by the name CREATOR when rebuilding a transaction handed to another
     * screen.
     */
    public static final Creator<FeeTransaction> CREATOR = new Creator<FeeTransaction>() {
        @Override
        public FeeTransaction createFromParcel(Parcel in) {
            return new FeeTransaction(in);
        }

        @Override
        public FeeTransaction[] newArray(int size) {
            return new FeeTransaction[size];
        }
    };

    public int getId() {
        return id;
    }

    public int getUserFeeId() {
        return userFeeId;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getRemarks() {
        return remarks;
    }

    /** AppConstants.YesNo value: only active instalments can be paid or reminded. */
    public int getIsActive() {
        return isActive;
    }

    /** AppConstants.YesNo value: whether the instalment can be paid with an EMI scheme. */
    public int getEzEMIActive() {
        return ezEMIActive;
    }

    public String getReceiptUrl() {
        return receiptUrl;
    }
}
