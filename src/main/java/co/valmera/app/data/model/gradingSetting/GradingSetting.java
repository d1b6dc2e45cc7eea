/*
 * Each grade is a nested Grade object keyed by its letter, and each getter returns null when that
 * letter was not sent. The bounds are Integer rather than int, so a grade without a min or a max
 * reads as null instead of 0.
 */
package co.valmera.app.data.model.gradingSetting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The institute's custom grading: for each grade A to F the range of marks (in percent) it covers,
 * as the custom-grading screen saves it under the keys "A".."F".
 */
public class GradingSetting {

    @Expose
    @SerializedName("A")
    private Grade gradeA;

    @Expose
    @SerializedName("B")
    private Grade gradeB;

    @Expose
    @SerializedName("C")
    private Grade gradeC;

    @Expose
    @SerializedName("D")
    private Grade gradeD;

    @Expose
    @SerializedName("E")
    private Grade gradeE;

    @Expose
    @SerializedName("F")
    private Grade gradeF;

    public Grade getGradeA() {
        return gradeA;
    }

    public Grade getGradeB() {
        return gradeB;
    }

    public Grade getGradeC() {
        return gradeC;
    }

    public Grade getGradeD() {
        return gradeD;
    }

    public Grade getGradeE() {
        return gradeE;
    }

    public Grade getGradeF() {
        return gradeF;
    }

    /** One grade's range: from min (inclusive) up to max. */
    public static class Grade {
        /**
         * A grade sent as {"min": 90} leaves max null, so callers must null-check a bound before
         * unboxing it, or the unboxing throws.
         */
        @Expose
        @SerializedName("min")
        private Integer min;

        @Expose
        @SerializedName("max")
        private Integer max;

        public Integer getMin() {
            return min;
        }

        public Integer getMax() {
            return max;
        }
    }
}
