/*
 * Holds the homework form's non-UI rules, reading the stored organization settings and the user
 * type from the DataManager. Apart from the batch id kept for logs it holds no state and makes no
 * network calls.
 */
package co.valmera.app.ui.tutor.batchdetails.homework.createupdate;

import android.webkit.MimeTypeMap;

import java.util.Calendar;

import javax.inject.Inject;

import app.common.AppConstants;
import app.common.CrashLogger;
import app.common.rx.SchedulerProvider;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails;
import co.valmera.app.ui.base.BasePresenter;
import core.app.main.ui.base.CouponHelpView;
import io.reactivex.disposables.CompositeDisposable;
import rebus.permissionutils.PermissionEnum;

/**
 * The homework create/update form's presenter: the org's voice-note setting, the deadline rule,
 * file MIME types and the permissions the attachment flows ask for. Saving is done by the host
 * screen (HomeworkActionListener).
 */
public class HomeworkCreatePresenter<V extends CouponHelpView> extends BasePresenter<V> {

    private String batchIdForLogs;

    @Inject
    public HomeworkCreatePresenter(DataManager dataManager, SchedulerProvider schedulerProvider,
                                   CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    /** The org's voice-note setting (AppConstants.YesNo value); -1 when no settings are stored. */
    public int getVoiceNoteSetting() {
        OrganizationDetails details = getDataManager().getOrganizationDetails();
        // -1 separates "no settings stored" from any stored value.
        return details == null ? -1 : details.getIsVoiceNotes();
    }

    /**
     * A deadline on the chosen day at hour:minute is invalid when it is not after now.
     */
    public boolean isSubmissionDateInvalid(Calendar day, int hour, int minute) {
        // The Calendar is cloned so the caller's copy is not changed. Seconds and milliseconds are
        // zeroed, so only the minute counts. At 10:30:20, choosing 10:30 gives 10:30:00, which is
        // not after now, so it is invalid; 10:31 is valid. A deadline exactly equal to now also
        // counts as invalid.
        Calendar chosen = (Calendar) day.clone();
        chosen.set(Calendar.HOUR_OF_DAY, hour);
        chosen.set(Calendar.MINUTE, minute);
        chosen.set(Calendar.SECOND, 0);
        chosen.set(Calendar.MILLISECOND, 0);
        return !chosen.after(Calendar.getInstance());
    }

    /** Analytics are sent for signed-in users, not guests. */
    public boolean isTrackingEnabled() {
        return getDataManager().getUserType() != AppConstants.UserRole.GUEST.getValue();
    }

    /** The batch id crash logs of this form are tagged with. */
    public void setBatchIdForLogs(String batchId) {
        this.batchIdForLogs = batchId;
    }

    public String getBatchIdForLogs() {
        return batchIdForLogs;
    }

    public PermissionEnum[] getRequiredPermissions(String... permissions) {
        // Turns permission strings into the PermissionEnum values the permission library takes.
        return CrashLogger.toPermissionArray(permissions);
    }

    /** The MIME type of a file path or url from its extension; null when unknown. */
    public String getMimeType(String path) {
        if (path == null) return null;
        // The query string is dropped first, so "files/Notes.PDF?token=1" becomes
        // "files/Notes.PDF", then "PDF", and it is looked up as "pdf". The last dot is searched
        // across the whole path, so "dir.v2/file" yields "v2/file", which the map does not know,
        // giving null.
        String clean = path.split("\\?")[0];
        int dot = clean.lastIndexOf('.');
        String extension = dot >= 0 ? clean.substring(dot + 1) : "";
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
    }
}
