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
     * Logs a named analytics event.
     */
    public static void trackEvent(String eventName) {
        app.analytics.AnalyticsTracker.INSTANCE.logEvent(eventName);
    }

    public static void trackEvent(android.content.Context context, String eventName) {
        trackEvent(eventName);
    }

    /**
     * The home screens' bottom tabs: the server's screen name and the menu item id the tab gets.
     * An unknown name or id is HOME.
     */
    public enum BottomTabScreen {
        HOME("SCREEN_HOME", 101), GROW("SCREEN_GROW", 102), BATCHES("SCREEN_BATCHES", 103),
        CHATS("SCREEN_CHATS", 104), REPORTS("SCREEN_REPORTS", 105), PROFILE("SCREEN_PROFILE", 106),
        TIMETABLE("SCREEN_TIMETABLE", 107), STORE("SCREEN_STORE", 108), STORE_OLD("SCREEN_STORE_OLD", 109),
        MATERIAL("SCREEN_MATERIAL", 110), MARKETING_COLLATERAL("SCREEN_MARKETING_COLLATERAL", 111);

        private final String name;
        private final int value;

        BottomTabScreen(String name, int value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public int getValue() {
            return value;
        }

        public static BottomTabScreen getInstance(String name) {
            for (BottomTabScreen screen : values()) {
                if (screen.name.equalsIgnoreCase(name)) return screen;
            }
            return HOME;
        }

        public static BottomTabScreen getInstance(int value) {
            for (BottomTabScreen screen : values()) {
                if (screen.value == value) return screen;
            }
            return HOME;
        }
    }
}
