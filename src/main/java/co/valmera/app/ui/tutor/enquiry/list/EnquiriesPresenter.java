/*
 * Loads the tutors and the pages of enquiries for the enquiries list, and keeps the list's query
 * state: the chosen filter lists, search text, sort and date range. fetchEnquiries sends the
 * current filters and page. On success it advances the page and decides whether more pages remain;
 * any failure clears the loading flag and shows the error. resetPaging must run before page one is
 * loaded again after the query changes. Results and errors reach the view only while it is
 * attached.
 */
package co.valmera.app.ui.tutor.enquiry.list;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import app.common.AppConstants;
import app.common.rx.SchedulerProvider;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.enquiry.EnquiryListModel;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.ui.base.Selectable;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Presenter of the enquiries list: the tutors it may be viewed as, paged enquiries (PAGE_SIZE a
 * page; a short page ends the list) filtered by the chosen filters, search text and sort.
 */
public class EnquiriesPresenter<V extends EnquiriesView> extends BasePresenter<V> {
    /**
     * Also the end test: a page with fewer rows than this is taken as the last one.
     */
    public static final int PAGE_SIZE = 20;

    /**
     * 1-based page to request next; it advances only after a page arrives, so a failed request is
     * retried with the same page.
     */
    private int page = 1;
    /**
     * True from the start of a request until its page or its error arrives; it is exposed through
     * isLoading and setLoading.
     */
    private boolean loading;
    private boolean hasMorePages = true;
    private String searchText;
    private AppConstants.SortType sortType;
    private ArrayList<Selectable> statuses, followUps, dates, activityStatuses, assignees, classSubjects, sources;
    private String startDate, endDate;

    @Inject
    public EnquiriesPresenter(DataManager dataManager, SchedulerProvider schedulerProvider,
                              CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public void fetchTutors() {
        getCompositeDisposable().add(getDataManager().getCaretakerTutors()
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (isViewAttached()) getMvpView().onTutorsFetched(response);
                }, this::onError));
    }

    /**
     * Loads the next page of enquiries of the tutor (-1: the signed-in tutor's own).
     */
    public void fetchEnquiries(int tutorId) {
        loading = true;
        if (isViewAttached()) getMvpView().showProgress();
        // A tutor id of -1 stands for the signed-in tutor and is sent as null; any other id asks
        // for that tutor's enquiries. The filters are rebuilt for every request, so the latest
        // choices always apply.
        getCompositeDisposable().add(getDataManager().getEnquiries(tutorId == -1 ? null : tutorId, buildFilters(), page, PAGE_SIZE)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(this::onEnquiriesPage, this::onError));
    }

    private void onEnquiriesPage(EnquiryListModel response) {
        loading = false;
        // For example, a page of 20 rows leaves more pages to load, while a page of 7 rows ends
        // the list.
        hasMorePages = response.getEnquiryModel().getEnquiries().size() >= PAGE_SIZE;
        // The page advances even after the last page; resetPaging sets it back to 1.
        page++;
        if (isViewAttached()) {
            getMvpView().hideProgress();
            getMvpView().onEnquiriesFetched(response);
        }
    }

    private void onError(Throwable throwable) {
        // The page is not advanced here, and the error text comes from the throwable's message.
        loading = false;
        if (isViewAttached()) {
            getMvpView().hideProgress();
            getMvpView().showError(throwable.getMessage());
        }
    }

    /** The query filters of the current choices; unset ones are left out. */
    public Map<String, String> buildFilters() {
        // Keys whose values are null or empty are dropped, so a screen with no choices made sends
        // an empty map.
        Map<String, String> filters = new HashMap<>();
        put(filters, "search", searchText);
        put(filters, "sortBy", sortType == null ? null : sortType.getValue());
        put(filters, "status", getStatusFilter());
        put(filters, "followUpType", getFollowUpType());
        put(filters, "activitystatus", getActivityStatusFilter());
        // Sources and subjects are sent by name, assignees by id; for example, selected assignees
        // with ids 3 and 7 give assignedTo=3,7.
        put(filters, "source", joinFilterIds(sources, 1));
        put(filters, "assignedTo", joinFilterIds(assignees, 2));
        put(filters, "subject", joinFilterIds(classSubjects, 1));
        put(filters, "startDate", startDate);
        put(filters, "endDate", endDate);
        return filters;
    }

    private static void put(Map<String, String> filters, String key, String value) {
        if (!TextUtils.isEmpty(value)) filters.put(key, value);
    }

    /**
     * The selected items of a filter joined with commas: by name (mode 1) or by id (mode 2);
     * null when none is selected.
     */
    public String joinFilterIds(List<? extends Selectable> items, int mode) {
        // A list that was never set gives null, the same as a list with nothing selected; both
        // leave the filter out.
        if (items == null) return null;
        StringBuilder joined = new StringBuilder();
        for (Selectable item : items) {
            if (!item.isSelected()) continue;
            // A comma goes only between items: selected names New and Hot give New,Hot, and
            // unselected items are skipped.
            if (joined.length() > 0) joined.append(',');
            joined.append(mode == 2 ? item.getItemId() : item.getItemName());
        }
        // Returns null rather than an empty string, so the put helper above drops the key.
        return joined.length() == 0 ? null : joined.toString();
    }

    public String getStatusFilter() {
        return joinFilterIds(statuses, 1);
    }

    public String getFollowUpType() {
        return joinFilterIds(followUps, 1);
    }

    public String getActivityStatusFilter() {
        return joinFilterIds(activityStatuses, 1);
    }

    /**
     * Puts paging back to the first page with more pages assumed; call it after a filter, search
     * or sort change so the next fetch starts from page one.
     */
    public void resetPaging() {
        page = 1;
        hasMorePages = true;
        loading = false;
    }

    public boolean isLoading() { return loading; }

    public void setLoading(boolean loading) { this.loading = loading; }

    public boolean hasMorePages() { return hasMorePages; }

    public void setSearchText(String searchText) { this.searchText = searchText; }

    public AppConstants.SortType getSortType() { return sortType; }

    public void setSortType(AppConstants.SortType sortType) { this.sortType = sortType; }

    /**
     * These tutor ids are read from and saved through the data manager, not held in this
     * presenter.
     */
    public int getLoggedInTutorId() { return getDataManager().getTutorId(); }

    public int getSelectedTutorId() { return getDataManager().getEnquirySelectedTutorId(); }

    public void setSelectedTutorId(int tutorId) { getDataManager().setEnquirySelectedTutorId(tutorId); }

    public List<HelpVideoData> getHelpVideos() { return getDataManager().getHelpVideos(); }

    /** Help videos are shown whenever the org set any. */
    public boolean isHelpVideoEnabled() {
        // False both when no list is stored and when the stored list is empty.
        List<HelpVideoData> videos = getHelpVideos();
        return videos != null && !videos.isEmpty();
    }

    public ArrayList<Selectable> getStatuses() { return statuses; }
    public void setStatuses(ArrayList<Selectable> statuses) { this.statuses = statuses; }
    public ArrayList<Selectable> getFollowUps() { return followUps; }
    public void setFollowUps(ArrayList<Selectable> followUps) { this.followUps = followUps; }
    public ArrayList<Selectable> getDates() { return dates; }
    public void setDates(ArrayList<Selectable> dates) { this.dates = dates; }
    public ArrayList<Selectable> getActivityStatuses() { return activityStatuses; }
    public void setActivityStatuses(ArrayList<Selectable> activityStatuses) { this.activityStatuses = activityStatuses; }
    public ArrayList<Selectable> getAssignees() { return assignees; }
    public void setAssignees(ArrayList<Selectable> assignees) { this.assignees = assignees; }
    public ArrayList<Selectable> getClassSubjects() { return classSubjects; }
    public void setClassSubjects(ArrayList<Selectable> classSubjects) { this.classSubjects = classSubjects; }
    public ArrayList<Selectable> getSources() { return sources; }
    public void setSources(ArrayList<Selectable> sources) { this.sources = sources; }
    public String getStartDate() { return startDate; }
    public void setStartDate(String startDate) { this.startDate = startDate; }
    public String getEndDate() { return endDate; }
    public void setEndDate(String endDate) { this.endDate = endDate; }
}
