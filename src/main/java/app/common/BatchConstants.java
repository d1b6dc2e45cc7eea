package app.common;

/**
 * Constants of batches and their members.
 */
public class BatchConstants {

    /**
     * The server's int flags: 1 yes, 0 no.
     */
    public enum YesNo {
        YES(1), NO(0);

        private final int value;

        YesNo(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
