package co.valmera.app.data.model.payments.structure;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One instalment of a fee structure: its amount before tax and when it falls due, as a trigger
 * (an AppConstants.TriggerType value) and the number of months or days after joining.
 */
public class StructureInstalment {
    @Expose
    @SerializedName("amount")
    private double amount;

    @Expose
    @SerializedName("trigger")
    private String trigger;

    @Expose
    @SerializedName("triggerValue")
    private int triggerValue;

    /**
     * A copy, so an edit screen can change it without touching the original.
     */
    public StructureInstalment(StructureInstalment other) {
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
        this.amount = other.amount;
        this.trigger = other.trigger;
        this.triggerValue = other.triggerValue;
    }
}
