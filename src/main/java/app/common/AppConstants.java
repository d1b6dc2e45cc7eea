package app.common;

/**
 * Constants shared by the screens and the server's flags.
 */
public class AppConstants {

    /**
     * The server's int flags: 1 yes, 0 no, -1 not set.
     */
    public enum YesNo {
        YES(1), NO(0), INVALID(-1);

        private final int value;

        YesNo(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
