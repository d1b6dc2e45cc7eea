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

    /**
     * Whether a user is signed in on this device.
     */
    public enum LoginMode {
        MODE_LOGGED_OUT(0), MODE_LOGGED_IN(1);

        private final int type;

        LoginMode(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * The roles a user signs in with.
     */
    public enum UserRole {
        TUTOR(1), STUDENT(2), PARENT(3), GUEST(4);

        private final int value;

        UserRole(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * The device attestation's verdict.
     */
    public enum VerificationStatus {
        NOT_VERIFIED(0), VERIFIED(1), EMULATOR(2);

        private final int value;

        VerificationStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * The push types the app parses itself (the "type" field of a data push).
     */
    public enum PushType {
        NEW_PUSH("NEW_PUSH");

        private final String value;

        PushType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
