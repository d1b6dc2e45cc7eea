package app.common.core.ui.tutor.batchdetails.resources;

import app.common.AppConstants;
import app.common.rx.SchedulerProvider;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.ui.base.BasePresenter;
import io.reactivex.disposables.CompositeDisposable;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

/**
 * Presenter of a batch's study material (videos and folders): holds the batch and the signed-in
 * tutor's co-owner settings on it, and answers the list's questions about who may change what.
 * No batch means the org's free study material.
 */
public class ResourcesPresenter<V extends ResourcesView> extends BasePresenter<V> {

    private static final Pattern ISO_DURATION = Pattern.compile("^PT(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?$");

    private BatchBaseModel batch;
    private BatchCoownerSettings coownerSettings;

    @Inject
    public ResourcesPresenter(DataManager dataManager, SchedulerProvider schedulerProvider,
                              CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public BatchBaseModel getBatch() {
        return batch;
    }

    public void setBatch(BatchBaseModel batch) {
        this.batch = batch;
    }

    /**
     * The signed-in tutor's co-owner settings on the batch; null for the batch's owner, the free
     * material, or when they were not passed.
     */
    public BatchCoownerSettings getPermissions() {
        return coownerSettings;
    }

    public void setCoownerSettings(BatchCoownerSettings coownerSettings) {
        this.coownerSettings = coownerSettings;
    }

    /**
     * Only tutors change study material; students, parents and guests only watch.
     */
    public boolean isEditingAllowed() {
        return isTutorUser();
    }

    /**
     * The org's admin: a tutor who is not one of its faculty.
     */
    public boolean isAdmin() {
        return isTutorUser() && !isFacultyUser();
    }

    public boolean isOwner(int ownerId) {
        return getCurrentUserId() == ownerId;
    }

    /**
     * Folders of the free material are the admin's to manage; a batch's folders are its owner's
     * and those of co-owners with the resource management permission.
     */
    public boolean canManageFolders() {
        if (batch == null) {
            return isAdmin();
        }
        return isOwner(batch.getOwnerId())
                || (coownerSettings != null
                && coownerSettings.getResourceManagementPermission() == AppConstants.YesNo.YES.getValue());
    }

    /**
     * A video's ISO 8601 length as a clock: "PT4M13S" gives "4:13", "PT1H2M3S" gives "1:02:03".
     * Anything else is returned as it is.
     */
    public String formatDuration(String duration) {
        if (duration == null) {
            return "";
        }
        Matcher matcher = ISO_DURATION.matcher(duration.trim());
        if (!matcher.matches() || duration.trim().equals("PT")) {
            return duration;
        }
        int hours = matcher.group(1) == null ? 0 : Integer.parseInt(matcher.group(1));
        int minutes = matcher.group(2) == null ? 0 : Integer.parseInt(matcher.group(2));
        int seconds = matcher.group(3) == null ? 0 : Integer.parseInt(matcher.group(3));
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }
}
