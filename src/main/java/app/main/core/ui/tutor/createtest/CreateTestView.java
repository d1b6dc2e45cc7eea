/*
 * Callbacks a create-test presenter drives on its screen: the batch's subjects and settings arrive
 * to fill the form, and after saving come the created test with its sharing data and a hook to
 * track that test.
 */
package app.main.core.ui.tutor.createtest;

import java.util.ArrayList;

import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.data.model.batch.settings.BatchSettingsModel;
import co.valmera.app.ui.common.appSharability.data.AppSharingData;
import core.app.main.ui.base.CouponHelpView;

/**
 * The create-test wizard's screen: gets the batch's subjects and settings, and the created test.
 */
public interface CreateTestView extends CouponHelpView {
    void onTestCreated(TestBaseModel createdTest, AppSharingData data);

    void setSubjects(ArrayList<NameId> subjects);

    void onBatchSettingsFetched(BatchSettingsModel.BatchSettings batchSettings);

    void trackTestCreated(TestBaseModel test);
}
