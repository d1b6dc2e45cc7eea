package co.valmera.app.data.model.payments.transactions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import co.valmera.app.data.model.base.StudentBaseModel;

/**
 * One fee payment (or instalment due) of a student: the instalment, its amount before tax and
 * the tax that applies (AppConstants.TaxType and percent), how and when it was paid.
 */
public class FeeTransaction {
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

    @Expose
    @SerializedName("taxValue")
    private float taxValue;

    @Expose
    @SerializedName("paymentMode")
    private String paymentMode;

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
}
