/*
 * Holds a fee structure that Gson reads, that screens pass on through Parcel, and that a pick list
 * shows through the Selectable methods. The parcel constructor and writeToParcel carry the JSON
 * fields plus the UI-only isSelected flag, in the same order. getItemId turns the int id into the
 * string the list works with, and setIsSelected records the user's pick on the object itself.
 */
package co.valmera.app.data.model.payments.structure;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.ui.base.Selectable;

/**
 * A fee structure (template) of a tutor: its name, total amount, tax type (AppConstants.TaxType
 * value), instalments, the batches it applies to automatically, the instalment that carries any
 * remainder (paymentType) and whether EzCredit EMI is allowed on it. Picked from a list in the
 * fee record screen, so it is Selectable by id and name.
 */
public class FeeStructure implements Selectable {
    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("amount")
    private double amount;

    @Expose
    @SerializedName("taxType")
    private int taxType;

    @Expose
    @SerializedName("autoStructure")
    private int autoStructure;

    @Expose
    @SerializedName("batchIds")
    private ArrayList<BatchBaseModel> batchIds;

    /**
     * Boxed Integer, so null can mean none was sent; the parcel marks that case with a leading
     * byte.
     */
    @Expose
    @SerializedName("paymentType")
    private Integer paymentType;

    @Expose
    @SerializedName("ezEMIAllowed")
    private int ezEMIAllowed;

    /**
     * Starts as an empty list, so a structure built here, or parsed from a reply without
     * instalments, has a list to add to.
     */
    @Expose
    @SerializedName("instalments")
    private ArrayList<StructureInstalment> instalments = new ArrayList<>();

    /**
     * Has no Expose or SerializedName annotation; it is UI state, yet it still goes through the
     * parcel.
     */
    private boolean isSelected;

    public FeeStructure() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. The paymentType marker byte makes the field
     * layout vary, so any drift corrupts every later field.
     */
    protected FeeStructure(Parcel in) {
        id = in.readInt();
        name = in.readString();
        amount = in.readDouble();
        taxType = in.readInt();
        autoStructure = in.readInt();
        batchIds = in.createTypedArrayList(BatchBaseModel.CREATOR);
        // A marker byte of 0 means null; otherwise the int follows. For example, null is written
        // as 0 alone, while 3 is written as byte 1 then int 3.
        paymentType = in.readByte() == 0 ? null : in.readInt();
        ezEMIAllowed = in.readInt();
        instalments = in.createTypedArrayList(StructureInstalment.CREATOR);
        isSelected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeDouble(amount);
        dest.writeInt(taxType);
        dest.writeInt(autoStructure);
        dest.writeTypedList(batchIds);
        // Writes the marker before the value so the reader knows whether an int follows; writeInt
        // on a null Integer would throw while unboxing.
        if (paymentType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(paymentType);
        }
        dest.writeInt(ezEMIAllowed);
        dest.writeTypedList(instalments);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    /**
     * The Override on this and on writeToParcel, with no Parcelable in this class's own
     * declaration, means Selectable's contract declares these parcel methods.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FeeStructure> CREATOR = new Creator<FeeStructure>() {
        @Override
        public FeeStructure createFromParcel(Parcel in) {
            return new FeeStructure(in);
        }

        @Override
        public FeeStructure[] newArray(int size) {
            return new FeeStructure[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getTaxType() {
        return taxType;
    }

    public void setTaxType(int taxType) {
        this.taxType = taxType;
    }

    public int getAutoStructure() {
        return autoStructure;
    }

    public void setAutoStructure(int autoStructure) {
        this.autoStructure = autoStructure;
    }

    public ArrayList<BatchBaseModel> getBatchIds() {
        return batchIds;
    }

    public void setBatchIds(ArrayList<BatchBaseModel> batchIds) {
        this.batchIds = batchIds;
    }

    public Integer getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(Integer paymentType) {
        this.paymentType = paymentType;
    }

    public int getEzEMIAllowed() {
        return ezEMIAllowed;
    }

    public void setEzEMIAllowed(int ezEMIAllowed) {
        this.ezEMIAllowed = ezEMIAllowed;
    }

    public ArrayList<StructureInstalment> getInstalments() {
        return instalments;
    }

    public void setInstalments(ArrayList<StructureInstalment> instalments) {
        this.instalments = instalments;
    }

    @Override
    public String getItemId() {
        // Selectable works with string ids, so the int id is converted; for example, 42 becomes
        // "42", and a structure never given an id gives "0".
        return String.valueOf(id);
    }

    @Override
    public String getItemName() {
        return name;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public void setIsSelected(boolean selected) {
        this.isSelected = selected;
    }
}
