/*
 * Gathers view ids under plain names in one holder. Each static field takes its value from the
 * R.id field of the same name, and screens pass these values to findViewById. The class has no
 * logic and no state beyond the constants. Adding an id therefore means adding one line whose
 * right-hand name exists among R.id's fields; a name that does not exist there stops the build.
 */
package co.valmera.app;

import co.valmera.stdy.R;

/**
 * The view ids the screens look up with findViewById, under one name each.
 */
public final class ViewIds {
    /**
     * The private, empty constructor means no instance can be made, so every field is reached
     * through the class name, for example ViewIds.toolbar.
     */
    private ViewIds() {
    }

    /**
     * Each field repeats its R.id name exactly on the right-hand side, with case and underscores
     * kept (emptyState, tv_orgName). Searching for one name therefore finds both sides without a
     * lookup table.
     */
    public static final int b_done = R.id.b_done;
    public static final int btn_create_batch_announcement = R.id.btn_create_batch_announcement;
    public static final int btn_done = R.id.btn_done;
    public static final int cv_poster = R.id.cv_poster;
    public static final int divider = R.id.divider;
    /**
     * Fields run in plain character order. That is why emptyState and emptyView come before
     * empty_button: capital letters sort before the underscore. A new id keeps its place in that
     * order.
     */
    public static final int emptyState = R.id.emptyState;
    public static final int emptyStateStudent = R.id.emptyStateStudent;
    public static final int emptyView = R.id.emptyView;
    public static final int empty_button = R.id.empty_button;
    public static final int et_max = R.id.et_max;
    public static final int et_min = R.id.et_min;
    public static final int et_search = R.id.et_search;
    public static final int fab_home = R.id.fab_home;
    public static final int fab_paste_zoom_url = R.id.fab_paste_zoom_url;
    public static final int filters_layout = R.id.filters_layout;
    public static final int friText = R.id.friText;
    public static final int iv_notification = R.id.iv_notification;
    public static final int iv_notification_logo = R.id.iv_notification_logo;
    public static final int iv_time_ago = R.id.iv_time_ago;
    /**
     * layout_grade_a to layout_grade_f are one set of six constants that differ only in the last
     * letter, a through f. Each has its own id.
     */
    public static final int layout_grade_a = R.id.layout_grade_a;
    public static final int layout_grade_b = R.id.layout_grade_b;
    public static final int layout_grade_c = R.id.layout_grade_c;
    public static final int layout_grade_d = R.id.layout_grade_d;
    public static final int layout_grade_e = R.id.layout_grade_e;
    public static final int layout_grade_f = R.id.layout_grade_f;
    public static final int layout_item_notification = R.id.layout_item_notification;
    public static final int ll_btn_done = R.id.ll_btn_done;
    public static final int ll_edit = R.id.ll_edit;
    public static final int ll_no_chat = R.id.ll_no_chat;
    public static final int ll_select_faculty = R.id.ll_select_faculty;
    public static final int ll_select_subject = R.id.ll_select_subject;
    public static final int ll_share_whatsapp = R.id.ll_share_whatsapp;
    public static final int ll_vertical_container = R.id.ll_vertical_container;
    public static final int ll_whatsapp = R.id.ll_whatsapp;
    public static final int ll_whatsapp_without_logo = R.id.ll_whatsapp_without_logo;
    /**
     * monText begins seven day fields that the sort order scatters through the list. tueText,
     * wedText, thusText, friText, satText and sunText appear further down under their own letters.
     */
    public static final int monText = R.id.monText;
    public static final int org_logo = R.id.org_logo;
    /**
     * The three poster fields head matching families. The tv_heading, tv_orgName and tv_title
     * fields below carry the same with_logo, without_logo or with_tips suffix, and that suffix is
     * the only thing that tells the variants apart in this list.
     */
    public static final int poster_with_logo = R.id.poster_with_logo;
    public static final int poster_with_tips = R.id.poster_with_tips;
    public static final int poster_without_logo = R.id.poster_without_logo;
    public static final int postersRecyclerView = R.id.postersRecyclerView;
    public static final int rb_name = R.id.rb_name;
    public static final int recyclerView = R.id.recyclerView;
    public static final int redeemList = R.id.redeemList;
    public static final int rg_url_group = R.id.rg_url_group;
    public static final int rv_categories = R.id.rv_categories;
    public static final int rv_days = R.id.rv_days;
    public static final int rv_list = R.id.rv_list;
    public static final int rv_recipients = R.id.rv_recipients;
    public static final int satText = R.id.satText;
    public static final int selectedCount = R.id.selectedCount;
    public static final int share = R.id.share;
    public static final int sunText = R.id.sunText;
    public static final int sv_category_listing = R.id.sv_category_listing;
    public static final int thusText = R.id.thusText;
    public static final int title_eligible = R.id.title_eligible;
    public static final int toolbar = R.id.toolbar;
    public static final int toolbar_title = R.id.toolbar_title;
    public static final int tueText = R.id.tueText;
    public static final int tv_created_by = R.id.tv_created_by;
    public static final int tv_description = R.id.tv_description;
    public static final int tv_detail = R.id.tv_detail;
    public static final int tv_grade = R.id.tv_grade;
    public static final int tv_header = R.id.tv_header;
    public static final int tv_heading_with_logo = R.id.tv_heading_with_logo;
    public static final int tv_heading_with_tips = R.id.tv_heading_with_tips;
    public static final int tv_heading_without_logo = R.id.tv_heading_without_logo;
    public static final int tv_max_left = R.id.tv_max_left;
    public static final int tv_min_left = R.id.tv_min_left;
    public static final int tv_name = R.id.tv_name;
    public static final int tv_orgName = R.id.tv_orgName;
    public static final int tv_orgName_with_logo = R.id.tv_orgName_with_logo;
    public static final int tv_orgName_without_logo = R.id.tv_orgName_without_logo;
    public static final int tv_select_faculty = R.id.tv_select_faculty;
    public static final int tv_select_subject = R.id.tv_select_subject;
    public static final int tv_time_ago = R.id.tv_time_ago;
    /**
     * tv_tip1 to tv_tip4 are numbered from 1. The tv_title1 and tv_title2 pairs further down use
     * the same numbering.
     */
    public static final int tv_tip1 = R.id.tv_tip1;
    public static final int tv_tip2 = R.id.tv_tip2;
    public static final int tv_tip3 = R.id.tv_tip3;
    public static final int tv_tip4 = R.id.tv_tip4;
    public static final int tv_title = R.id.tv_title;
    public static final int tv_title1_with_logo = R.id.tv_title1_with_logo;
    public static final int tv_title1_without_logo = R.id.tv_title1_without_logo;
    public static final int tv_title2_with_logo = R.id.tv_title2_with_logo;
    public static final int tv_title2_without_logo = R.id.tv_title2_without_logo;
    public static final int tv_type_label = R.id.tv_type_label;
    public static final int tv_whatsapp = R.id.tv_whatsapp;
    public static final int tv_whatsapp_with_logo = R.id.tv_whatsapp_with_logo;
    public static final int tv_whatsapp_without_logo = R.id.tv_whatsapp_without_logo;
    public static final int web_zoom = R.id.web_zoom;
    public static final int wedText = R.id.wedText;
}
