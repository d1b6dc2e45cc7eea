/*
 * Holds one instalment of a fee structure and supports editing it on a copy. The copy constructor
 * and updateStructure both move the same three fields, so an edit screen copies the instalment,
 * changes the copy, then writes it back with updateStructure. Gson fills it by JSON key, and the
 * parcel methods move the three fields in a fixed order.
 */
package co.valmera.app.data.model.payments.structure;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One instalment of a fee structure: its amount before tax and when it falls due, as a trigger
 * (an AppConstants.TriggerType value) and the number of months or days after joining.
 */
public class StructureInstalment implements Parcelable {
    @Expose
    @SerializedName("amount")
    private double amount;

    @Expose
    @SerializedName("trigger")
    private String trigger;

    @Expose
    @SerializedName("triggerValue")
    private int triggerValue;

    public StructureInstalment() {
    }

    /**
     * A copy, so an edit screen can change it without touching the original.
     */
    public StructureInstalment(StructureInstalment other) {
        // Reuses updateStructure so copying and writing back cover the same fields. other must not
        // be null, since its fields are read directly.
        updateStructure(other);
    }

    public double getAmount() {
        return amount;
    }

    public String getTrigger() {
        return trigger;
    }

    public int getTriggerValue() {
        return triggerValue;
    }

    /**
     * Takes over the amount and due trigger of the edited copy.
     */
    public void updateStructure(StructureInstalment other) {
        // Copies values, not a link, so later edits to other leave this instance unchanged. For
        // example, after copying amount 500, setting other's amount to 600 keeps 500 here.
        this.amount = other.amount;
        this.trigger = other.trigger;
        this.triggerValue = other.triggerValue;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setTrigger(String trigger) {
        this.trigger = trigger;
    }

    public void setTriggerValue(int triggerValue) {
        this.triggerValue = triggerValue;
    }

    /**
     * Reads amount, trigger and triggerValue in the order writeToParcel writes them.
     */
    protected StructureInstalment(Parcel in) {
        amount = in.readDouble();
        trigger = in.readString();
        triggerValue = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(amount);
        dest.writeString(trigger);
        dest.writeInt(triggerValue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StructureInstalment> CREATOR = new Creator<StructureInstalment>() {
        @Override
        public StructureInstalment createFromParcel(Parcel in) {
            return new StructureInstalment(in);
        }

        @Override
        public StructureInstalment[] newArray(int size) {
            return new StructureInstalment[size];
        }
    };
}
