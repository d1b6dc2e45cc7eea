package app.common;

import android.content.Context;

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

    public static void log(String message) {
        AppSetup.log(message);
    }

    public static void showToast(Context context, String message) {
        CrashLogger.showToast(context, message);
    }

    /**
     * How a fee was paid; any mode other than cash is shown as a card/online payment.
     */
    public enum PaymentMode {
        CASH("cash");

        private final String value;

        PaymentMode(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * When an instalment of a fee structure falls due. The value is the name the server stores,
     * so valueOf(trigger) and valueOfTrigger(trigger) find the same constant.
     */
    public enum TriggerType {
        DATE_OF_JOINING("Date of joining"),
        NUMBER_OF_MONTHS_AFTER_DOJ("Months after joining"),
        NUMBER_OF_DAYS_AFTER_DOJ("Days after joining");

        private final String name;

        TriggerType(String name) {
            this.name = name;
        }

        public String getValue() {
            return name();
        }

        public String getName() {
            return name;
        }

        /**
         * The trigger with this value, or null for null or an unknown value.
         */
        public static TriggerType valueOfTrigger(String value) {
            for (TriggerType type : values()) {
                if (type.getValue().equals(value)) {
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * How tax applies to a fee: none, added on top of the fee, or already included in it.
     */
    public enum TaxType {
        NO_TAX(0, "No tax"),
        FEES_EXCLUDING_TAX(1, "Fees excluding tax"),
        FEES_INCLUDING_TAX(2, "Fees including tax");

        private final int value;
        private final String name;

        TaxType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        /**
         * The tax type with this value, or null for an unknown value.
         */
        public static TaxType valueOfTax(int value) {
            for (TaxType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * The kinds of test; 0 means none chosen yet.
     */
    public enum TestType {
        Offline(1), Online(2), Practice(3);

        private final int value;

        TestType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Where an online test is hosted.
     */
    public enum OnlineTestType {
        PRO_PROFS(1), CLP_CMS(2);

        private final int value;

        OnlineTestType(int value) {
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
        MATERIAL("SCREEN_MATERIAL", 110), MARKETING_COLLATERAL("SCREEN_MARKETING_COLLATERAL", 111), REPORTS_TUTOR("SCREEN_REPORTS_TUTOR", 112);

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

    /**
     * Logs a named event with the engagement-analytics client (AnalyticsManager, once it has a
     * context).
     */
    public static void logEvent(String eventName) {
        AnalyticsManager.getInstance().pushEvent(eventName);
    }

    public static void logEvent(android.content.Context context, String eventName) {
        AnalyticsManager.getInstance().init(context);
        logEvent(eventName);
    }

    /**
     * The kinds of tab a batch screen (and a user profile) shows; the server sends them as tabId.
     */
    public enum TabType {
        OVERVIEW(1), ANNOUNCEMENTS(2), STUDY_MATERIAL(3), ASSIGNMENTS(4), TESTS(5), VIDEOS(6), ATTENDANCE(7),
        LIVE_VIDEOS(8), INFO(9), BATCHES(10), COURSES(11), PERFORMANCE(12), PAYMENTS(13);

        private final int value;

        TabType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * The weekdays by the names the timetable screens show and send.
     */
    public enum DayName {
        SUNDAY("Sunday"), MONDAY("Monday"), TUESDAY("Tuesday"), WEDNESDAY("Wednesday"),
        THURSDAY("Thursday"), FRIDAY("Friday"), SATURDAY("Saturday");

        private final String dayString;

        DayName(String dayString) {
            this.dayString = dayString;
        }

        public String getDayString() {
            return dayString;
        }
    }

    /**
     * What an item picker may add to its list (and hands back with its result).
     */
    public enum AddOptionType {
        Subject, Faculty, Course, Structure
    }

    /**
     * The weekdays by the numbers the timings carry (0 = Sunday).
     */
    public enum DayNumber {
        SUNDAY(0), MONDAY(1), TUESDAY(2), WEDNESDAY(3), THURSDAY(4), FRIDAY(5), SATURDAY(6);

        private final int dayNumber;

        DayNumber(int dayNumber) {
            this.dayNumber = dayNumber;
        }

        public int getDayNumber() {
            return dayNumber;
        }
    }

    /**
     * How a filter list picks its items: several (check boxes) or one (radio buttons).
     */
    public enum SelectionType {
        CHECK, RADIO
    }

    // ---- push types, tab names and player actions the homes act on ----

    /**
     * The "type" of a data push that opens a home on a tab or an action.
     */
    public enum NotificationType {
        BATCH_REQUEST("BATCH_REQUEST"), SMS_REMINDER("SMS_REMINDER"), FEES_PAID_ONLINE("FEES_PAID_ONLINE"),
        PREMIUM_EXPIRY_REMIND("PREMIUM_EXPIRY_REMIND"), HELP_SUPPORT("HELP_SUPPORT"),
        HELP_SUPPORT_CHAT("HELP_SUPPORT_CHAT"), BATCH_ANNOUNCEMENT("BATCH_ANNOUNCEMENT"),
        OFFLINE_PAY("OFFLINE_PAY"), BATCH_ATTENDANCE("BATCH_ATTENDANCE"), CLASS_FEEDBACK("CLASS_FEEDBACK"),
        TEST_MARKS("TEST_MARKS"), BATCH_TEST("BATCH_TEST"), BATCH_TIMING("BATCH_TIMING"),
        NEW_MESSAGE("NEW_MESSAGE"), RESOURCE_ADDED("RESOURCE_ADDED");

        private final String value;

        NotificationType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * The "type" of a chat push.
     */
    public enum ChatNotificationType {
        NEW_MESSAGE("NEW_MESSAGE");

        private final String value;

        ChatNotificationType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * A home tab by the server's screen name, for a push that opens the home on it.
     */
    public enum TabName {
        CHATS("SCREEN_CHATS");

        private final String value;

        TabName(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * What a home tells the media player on the app's event bus when it pauses, resumes, stops
     * or leaves a page that plays media.
     */
    public enum PlayerAction {
        PLAYER_ACTION_PAUSE, PLAYER_ACTION_RESUME, PLAYER_ACTION_STOP
    }

    /**
     * Which students of a batch or course a list shows: those already in it, or those who asked
     * to join.
     */
    public enum StudentsType {
        CURRENT("current"), REQUESTED("requested");

        private final String value;

        StudentsType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * What live classes and live videos belong to: one batch, or several courses at once; sent as
     * the PARAM_TYPE of those screens.
     */
    public enum CourseType {
        BATCH(1), MULTIPLE_COURSE(2);

        private final int value;

        CourseType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * States a test's web page reports to the app (setTestState); QUIT closes the page.
     */
    public enum TestState {
        QUIT("QUIT");

        private final String value;

        TestState(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** The player's position when it has none yet. */
    public static final long PLAYER_POSITION_UNKNOWN = -1L;

    /**
     * An id that stands for "none" where an id is required.
     */
    public enum Validity {
        INVALID(-1);

        private final int value;

        Validity(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * What a video watch event reports: one more view counted, or the time watched.
     */
    public enum VideoEventType {
        COUNT(1), VIEW(2);

        private final int value;

        VideoEventType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** Screen a test web page reports it ended on (PARAM_TEST_STATE of its result). */
    public enum TestScreenState {
        TEST_LISTING_SCREEN("TEST_LISTING_SCREEN");

        private final String value;

        TestScreenState(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Orders of lists: study material by CREATED_AT (recently added) or NAME (the server's sort
     * values); enquiries by RECENTLY_ADDED, LATEST_MODIFIED or FOLLOWUP_DATE_TIME, whose names are
     * shown in the sort picker.
     */
    public enum SortType {
        CREATED_AT("createdAt", "Recently added"),
        NAME("name", "Name"),
        RECENTLY_ADDED("recentlyAdded", "Recently added"),
        LATEST_MODIFIED("latestModified", "Latest modified"),
        FOLLOWUP_DATE_TIME("followupDateTime", "Follow-up date and time");

        private final String value;
        private final String name;

        SortType(String value, String name) {
            this.value = value;
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Where a help video of the org settings belongs: its type is the screen whose help button
     * opens it.
     */
    public enum HelpVideoType {
        ADD_BATCH_MATERIAL("ADD_BATCH_MATERIAL"),
        ADD_STUDENT("ADD_STUDENT"),
        ADD_ASSIGNMENT("ADD_ASSIGNMENT"),
        ADD_TIMETABLE_EVENT("ADD_TIMETABLE_EVENT"),
        ASSIGN_TEST("ASSIGN_TEST"),
        BATCH_SETTINGS("BATCH_SETTINGS"),
        CHAT("CHAT"),
        ENQUIRY("ENQUIRY"),
        FEE_PAYMENT("FEE_PAYMENT"),
        MAKE_ANNOUNCEMENT("MAKE_ANNOUNCEMENT"),
        MARK_ATTENDANCE("MARK_ATTENDANCE");

        private final String value;

        HelpVideoType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * A chat conversation's kind, as the server's int conversationType.
     */
    public enum ConversationType {
        ONE_2_ONE(1), GROUP(2);

        private final int value;

        ConversationType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Where a group conversation comes from, as the server's int conversationSource (any other
     * value is a batch's group).
     */
    public enum ConversationSource {
        BATCH(1), INDIVIDUAL(2), ONLINE_COURSE(3), STUDY_GROUP(4);

        private final int value;

        ConversationSource(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * The type of a chat socket message event.
     */
    public enum MessageEventType {
        ADD("add"), SEEN("seen");

        private final String value;

        MessageEventType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Logs a tap on a named control as an analytics event.
     */
    public static void trackClickEvent(android.content.Context context, String eventName) {
        trackEvent(context, eventName);
    }

    /**
     * The input types of a profile info field, as the server names them.
     */
    public enum InputType {
        TEXT("text"), EMAIL("email"), MOBILE("mobile"), PERCENT("percent"), DATE("date"), FILE("file");

        private final String value;

        InputType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** Where the current flow was entered from (e.g. "Voice Note Assignment"), for analytics. */
    private static String source;

    public static String getSource() {
        return source;
    }

    public static void setSource(String value) {
        source = value;
    }

    /**
     * Whether the organisation may offer EzCredit EMI on fees at all (fee settings' orgEMIAllowed).
     */
    public static final class OrgEmiStatus {
        public static final int NOT_ALLOWED = 0;
        public static final int ALLOWED = 1;

        private OrgEmiStatus() {
        }
    }

    /**
     * Whether the tutor has EzCredit EMI services switched on (fee settings' ezEMIAvailable); -1,
     * outside these, means not reported yet.
     */
    public static final class EasyEmiStatus {
        public static final int DISABLED = 0;
        public static final int ENABLED = 1;
        public static final int OFF = DISABLED;
        public static final int ON = ENABLED;

        private EasyEmiStatus() {
        }
    }

    /**
     * Who pays the online payment handling charge of a fee record; the index is the spinner
     * position and the text is what the spinner shows.
     */
    public enum HandlingChargeOption {
        BY_STUDENT(0, "Paid by student"),
        BY_TUTOR(1, "Paid by tutor");

        private final int index;
        private final String name;

        HandlingChargeOption(int index, String name) {
            this.index = index;
            this.name = name;
        }

        public int getIndex() {
            return index;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * The GST a taxed fee record charges: state and central GST, or integrated GST.
     */
    public enum GstType {
        S_C_GST(0, "SGST + CGST"),
        IGST(1, "IGST");

        private final int value;
        private final String name;

        GstType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        /**
         * The GST type with this value; S_C_GST for an unknown value.
         */
        public static GstType valueOfGST(int value) {
            for (GstType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return S_C_GST;
        }
    }

    /**
     * Which instalment of a fee structure carries the remainder of an uneven split; the index is
     * the spinner position.
     */
    public enum InstalmentPosition {
        FIRST(0, "First instalment"),
        LAST(1, "Last instalment");

        private final int index;
        private final String name;

        InstalmentPosition(int index, String name) {
            this.index = index;
            this.name = name;
        }

        public int getIndex() {
            return index;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Whether a fee record's instalment is active (payable); value is the instalment's isActive,
     * index the spinner position.
     */
    public enum InstalmentStatus {
        ACTIVE(1, 0, "Active"),
        INACTIVE(0, 1, "Inactive");

        private final int value;
        private final int index;
        private final String name;

        InstalmentStatus(int value, int index, String name) {
            this.value = value;
            this.index = index;
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public int getIndex() {
            return index;
        }

        public String getName() {
            return name;
        }

        /**
         * The status with this isActive value; INACTIVE for any value but 1.
         */
        public static InstalmentStatus findStatusByValue(int value) {
            return value == ACTIVE.value ? ACTIVE : INACTIVE;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Where an enquiry (lead) came from, as offered in the enquiry form.
     */
    public enum LeadSource {
        DEFAULT("Select source"),
        JUSTDIAL("JustDial"),
        SULEKHA("Sulekha"),
        HOARDINGS("Hoardings"),
        ONLINE_MARKETING("Online marketing"),
        REFERENCE("Reference"),
        OTHERS("Others");

        private final String name;

        LeadSource(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /** The kinds of promotional-video templates, by the category id sent as the template type. */
    public enum TemplateType {
        TYPE_BATCH("1"), TYPE_STORE("2"), TYPE_SALE("3");

        private final String type;

        TemplateType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * Logs a named event of the signed-in user's profile to the analytics client (CleverTap).
     */
    public static void trackUserEvent(android.content.Context context, String eventName) {
        com.clevertap.android.sdk.CleverTapAPI client = AnalyticsManager.getInstance().getAnalyticsClient(context);
        if (client != null) {
            client.pushEvent(eventName);
        }
    }

    /**
     * The categories a batch can be filed under (id as the server keeps it, name as shown); a new
     * list on each call, so the caller may add its own placeholder row.
     */
    public static java.util.ArrayList<co.valmera.app.data.model.base.NameId> getBatchCategories() {
        java.util.ArrayList<co.valmera.app.data.model.base.NameId> categories = new java.util.ArrayList<>();
        categories.add(new co.valmera.app.data.model.base.NameId("School", 1));
        categories.add(new co.valmera.app.data.model.base.NameId("College / University", 2));
        categories.add(new co.valmera.app.data.model.base.NameId("Competitive Exams", 3));
        categories.add(new co.valmera.app.data.model.base.NameId("Languages", 4));
        categories.add(new co.valmera.app.data.model.base.NameId("Skills & Hobbies", 5));
        categories.add(new co.valmera.app.data.model.base.NameId("Others", 6));
        return categories;
    }
}
