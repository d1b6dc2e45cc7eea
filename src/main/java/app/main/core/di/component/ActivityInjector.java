/*
 * Dagger builds this interface from ActivityModule, which supplies the host activity, and from
 * whatever AppComponent exposes through its provision methods. A binding that AppComponent does
 * not expose cannot be used here, and asking for one fails the build. Each inject overload fills
 * the @Inject fields and methods of exactly the type in its signature, including those it
 * inherits. Objects bound as @PerActivity are cached in one component instance, so everything
 * injected from that instance shares them, while a second instance makes its own copies. The
 * generated builder needs both the AppComponent and an ActivityModule before build() succeeds.
 */
package app.main.core.di.component;

import app.main.core.di.PerActivity;
import app.main.core.di.module.ActivityModule;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.common.splash.KSplashActivity;
import dagger.Component;
import edu.app.core.di.component.AppComponent;

/**
 * The activity graph: one inject method for each screen that injects itself.
 */
@PerActivity
@Component(dependencies = AppComponent.class, modules = ActivityModule.class)
public interface ActivityInjector {
    void inject(BaseActivity activity);

    /**
     * Overloads are resolved at compile time from the static type of the argument. inject(this)
     * inside KSplashActivity picks this one, but the same object held in a BaseActivity variable
     * would pick the overload above.
     */
    void inject(KSplashActivity activity);

    /**
     * Fully qualified parameter types let these screens be listed without imports, and the order
     * of the overloads has no effect on what Dagger generates.
     */
    void inject(co.valmera.app.ui.common.settings.SettingsActivity activity);

    void inject(co.valmera.app.ValmeraBuildInfo activity);

    void inject(co.valmera.app.ui.common.deeplink.DeepLinkActivity activity);

    void inject(co.valmera.app.ui.common.deeplink.NotificationLandingActivity activity);

    void inject(co.valmera.app.ui.common.loginV2.LoginBottomSheetActivity activity);

    void inject(co.valmera.app.ui.common.otp.OtpActivity activity);

    void inject(co.valmera.app.ui.common.registrationtutor.AfterTutorSignupActivity activity);

    void inject(co.valmera.app.ui.common.signup.SignUpActivityV2 activity);

    void inject(co.valmera.app.ui.common.loginV2.OtpFragment fragment);

    void inject(co.valmera.app.ui.tutor.createtest.selectchapter.SelectChapterFragment fragment);

    void inject(co.valmera.app.ui.tutor.createtest.selecttopic.SelectTopicFragment fragment);

    void inject(co.valmera.app.ui.common.utils.CommonOnlinePayActivity activity);

    void inject(co.valmera.app.ui.tutor.smsrecharge.SmsRechargeActivity activity);

    void inject(co.valmera.app.ui.tutor.couponManagement.couponHistory.CouponHistory activity);

    void inject(co.valmera.app.ui.tutor.couponManagement.couponShare.CouponShare activity);

    void inject(co.valmera.app.ui.tutor.couponManagement.couponStudentDetails.CouponStudentDetails activity);

    void inject(co.valmera.app.ui.tutor.couponManagement.couponSelectedCourses.CouponSelectedCourses activity);

    void inject(co.valmera.app.ui.tutor.couponManagement.couponUsageDetails.CouponUsageDetails activity);

    void inject(co.valmera.app.ui.tutor.couponManagement.couponHelp.CouponHelp activity);

    void inject(co.valmera.app.ui.common.notifications.details.NotificationDetailActivity activity);

    void inject(co.valmera.app.ui.common.chatV2.options.CategoryActivity activity);

    void inject(co.valmera.app.ui.common.chat.chatwindow.ShowAllFiltersActivity activity);

    void inject(co.valmera.app.ui.common.selectcontacts.SelectContactsFragment fragment);

    void inject(co.valmera.app.ui.tutor.batchdetails.settings.batchTabsSettings.BatchTabsSettingsActivity activity);

    void inject(co.valmera.app.ui.tutor.createclass.CreateClassActivity activity);

    void inject(co.valmera.app.ui.tutor.createclass.UpdateClassActivity activity);

    void inject(co.valmera.app.ui.student.attendance.StudentAttendanceFragment fragment);

    void inject(co.valmera.app.ui.tutor.attendance.AttendanceActivity activity);

    void inject(co.valmera.app.ui.tutor.home.timetable.list.TimeTableFragment fragment);

    void inject(co.valmera.app.ui.tutor.enquiry.create.AddEnquiryActivity activity);

    void inject(co.valmera.app.ui.tutor.enquiry.create.AssignLeadActivity activity);

    void inject(co.valmera.app.ui.tutor.enquiry.edit.EditEnquiryActivity activity);

    void inject(co.valmera.app.ui.tutor.enquiry.enterdetails.EnquiryDetailsFragment fragment);

    void inject(co.valmera.app.ui.tutor.enquiry.list.EnquiriesActivity activity);

    void inject(co.valmera.app.ui.tutor.enquiry.details.history.EnquiryHistoryActivity activity);

    void inject(co.valmera.app.ui.openvidu.ui.session.activities.LiveSessionActivity activity);

    void inject(co.valmera.app.ui.live.GoLiveActivity activity);

    void inject(co.valmera.app.ui.common.zoom.ZoomWebViewActivity activity);

    void inject(co.valmera.app.ui.tutor.couponManagement.createCoupon.CreateCoupon activity);

    void inject(co.valmera.app.ui.tutor.couponManagement.couponCreationDiscountType.CouponCreateDiscountType activity);

    void inject(co.valmera.app.ui.tutor.couponManagement.coupondetails.CouponDetails activity);

    void inject(co.valmera.app.ui.tutor.couponManagement.couponCourseDetails.CouponCourseDetails activity);

    void inject(co.valmera.app.ui.tutor.couponManagement.couponListing.CouponListing activity);

    void inject(co.valmera.app.ui.tutor.couponManagement.couponStudentSelection.CouponStudentSelection activity);

    void inject(co.valmera.app.ui.tutor.batchTimings.BatchTimingActivity activity);

    /**
     * An activity and a fragment of the same feature each need their own overload, because
     * injecting the activity does not reach the fragments it hosts.
     */
    void inject(co.valmera.app.ui.tutor.batchTimings.BatchTimingFragment fragment);

    void inject(co.valmera.app.ui.common.userprofile.editparent.AddEditParentActivity activity);

    void inject(co.valmera.app.ui.common.customgrading.CustomGradingActivity activity);

    void inject(co.valmera.app.ui.student.peerchallenge.PeerChallengeWebViewActivity activity);

    void inject(co.valmera.app.ui.common.videostore.editCourse.subcategorySelection.MultiItemSelectActivity activity);

    void inject(co.valmera.app.ui.common.videostore.editCourse.EditCourseActivity activity);

    void inject(co.valmera.app.ui.common.videostore.teststats.StoreTestStatsActivity activity);

    void inject(co.valmera.app.ui.common.videostore.batchdetail.overview.permissions.CourseResellPermissionsActivity activity);

    void inject(co.valmera.app.ui.common.videostore.batchdetail.settings.OnlineBatchSettingsActivity activity);

    void inject(co.valmera.app.ui.common.videostore.batchdetail.ContentActivity activity);

    void inject(co.valmera.app.ui.common.videostore.recommendCourse.RecommendCourseActivity activity);

    void inject(co.valmera.app.ui.common.videostore.recommendCourse.selectReceipt.RecommendReceiptActivity activity);

    void inject(co.valmera.app.ui.common.videostore.categoryListing.CategoryListingActivity activity);

    void inject(co.valmera.app.ui.common.videostore.coursedetail.CourseDetailActivity activity);

    void inject(co.valmera.app.ui.common.videostore.genericfilters.allfilters.AllFiltersActivity activity);

    void inject(co.valmera.app.ui.common.videostore.courseListing.CourseListingActivity activity);

    void inject(co.valmera.app.ui.common.notifications.create.CreateNotificationsActivity activity);

    void inject(co.valmera.app.ui.common.notifications.create.notificationRecipients.NotificationRecipientsActivity activity);

    void inject(co.valmera.app.ui.common.notifications.create.notificationRecipients.notificationRecipientsDetails.RecipientDetailsActivity activity);

    void inject(co.valmera.app.ui.common.notifications.landing.LandingActivity activity);

    void inject(co.valmera.app.ui.common.chatV2.createGroup.CreateGroupActivity activity);

    void inject(co.valmera.app.ui.common.chatV2.selectrecipient.SelectRecipientActivity activity);

    void inject(co.valmera.app.ui.tutor.batchdetails.homework.selectStudent.SelectHomeworkStudentActivity activity);

    void inject(co.valmera.app.ui.tutor.batchdetails.students.RequestedStudentsActivity activity);

    /**
     * The parameter name x, like activity or fragment elsewhere, plays no part. Two overloads for
     * the same type would clash and fail to compile.
     */
    void inject(co.valmera.app.ui.tutor.grow.posters.PostersActivity x);

    void inject(co.valmera.app.ui.tutor.createtest.assignTest.AssignTestToStudentsActivity activity);

    void inject(co.valmera.app.ui.common.liveClasses.courseList.CourseListLiveActivity activity);

    void inject(co.valmera.app.ui.common.liveClasses.AgoraLiveClassesActivity activity);

    void inject(co.valmera.app.ui.common.offline.player.OnlineExoPlayerActivity activity);

    void inject(co.valmera.app.ui.tutor.batchdetails.resources.ytcustom.YTPlayerActivity activity);

    void inject(co.valmera.app.ui.student.batchdetails.StudentBatchDetailsActivity activity);

    void inject(co.valmera.app.ui.tutor.batchdetails.homework.HomeworkFragment fragment);

    void inject(co.valmera.app.ui.student.dashboard.StudentDashboardFragment fragment);

    void inject(co.valmera.app.ui.parent.linkstudent.SearchStudentActivity activity);

    void inject(co.valmera.app.ui.common.creditmanagement.CreditManagementActivity activity);

    void inject(co.valmera.app.ui.common.creditmanagement.info.CreditInfoActivity activity);

    void inject(co.valmera.app.ui.tutor.editstudentparent.EditStudentParentActivity activity);

    void inject(co.valmera.app.ui.common.aboutus.CommonWebViewActivity activity);

    void inject(co.valmera.app.ui.common.aboutus.CommonRefreshWebViewActivity activity);
    void inject(co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity activity);
    /**
     * Only the fully qualified name matters to Dagger, so moving this class to another package
     * means updating this line.
     */
    void inject(com.learning.app.main.ui.videostore.batchdetail.content.ContentFragment fragment);

    /**
     * These fee-management fragments are separate types, so each needs its own overload even if
     * they share a base class. An overload for the base class alone would leave their own fields
     * unfilled.
     */
    void inject(co.valmera.app.ui.tutor.feemanagement.upcoming.UpcomingFragment x);

    void inject(co.valmera.app.ui.tutor.feemanagement.unpaid.UnpaidFragment x);

    void inject(co.valmera.app.ui.tutor.feemanagement.paid.PaidFragment x);

    void inject(co.valmera.app.ui.tutor.feemanagement.structure.FeeStructureActivity x);

    void inject(co.valmera.app.ui.tutor.feemanagement.structure.installments.StructureInstallmentsActivity x);

    void inject(co.valmera.app.ui.tutor.feemanagement.structure.installments.EditInstallmentActivity x);

    void inject(co.valmera.app.ui.tutor.feemanagement.feerecord.FeeRecordActivity x);

    void inject(co.valmera.app.ui.tutor.feemanagement.feerecord.installments.PaymentsInstallmentsActivity x);

    /**
     * Injection is not tied to the lifecycle. A fragment the system recreates is a new object, and
     * its fields stay unfilled until it calls inject again.
     */
    void inject(co.valmera.app.ui.tutor.batchdetails.resources.ResourcesFragment fragment);

    void inject(co.valmera.app.ui.common.freeresources.studymaterial.StudyMaterialFragment fragment);

    void inject(co.valmera.app.ui.tutor.batchdetails.resources.addresource.AddResourceActivity activity);

    void inject(co.valmera.app.ui.common.freeresources.studymaterial.folderdetail.FolderDetailActivity activity);

    void inject(co.valmera.app.ui.common.freeresources.studymaterial.newfolder.NewFolderActivity activity);

    void inject(co.valmera.app.ui.common.freeresources.FreeResourcesActivity activity);

    void inject(co.valmera.app.ui.common.freeresources.selecttags.SelectTagsActivity activity);

    void inject(co.valmera.app.ui.common.counselling.CounsellingActivity activity);

    void inject(co.valmera.app.ui.tutor.batchdetails.overview.OverviewFragment fragment);

    void inject(co.valmera.app.ui.tutor.batchdetails.settings.BatchSettingsActivity activity);

    void inject(co.valmera.app.ui.tutor.batchdetails.settings.coownerdetails.CownerDetailsActivity activity);

    void inject(co.valmera.app.ui.tutor.batchdetails.announcements.history.AnnouncementHistoryFragment fragment);

    void inject(co.valmera.app.ui.tutor.batchdetails.announcements.view.AnnouncementPreviewActivity activity);

    void inject(co.valmera.app.ui.tutor.home.batcheslist.allbatches.AllBatchesActivity activity);

    void inject(co.valmera.app.ui.common.chat.chatwindow.ChatWindowActivity activity);

    void inject(co.valmera.app.ui.tutor.home.chatslist.ChatsListFragment fragment);

    void inject(co.valmera.app.ui.tutor.home.dashboard.DashboardFragment fragment);

    void inject(co.valmera.app.ui.tutor.home.HomeActivity activity);

    void inject(co.valmera.app.ui.tutor.createbatch.CreateBatchActivity activity);

    void inject(co.valmera.app.ui.tutor.createbatch.batchinfo.BatchInfoFragment fragment);

    void inject(co.valmera.app.ui.tutor.createbatch.batchupdate.UpdateBatchActivity activity);

    void inject(co.valmera.app.ui.tutor.createbatch.selectitem.SelectActivity activity);

    void inject(co.valmera.app.ui.tutor.createbatch.selectstudents.SelectStudentsFragment fragment);

    void inject(co.valmera.app.ui.student.cms.instructions.InstructionsActivity activity);

    void inject(co.valmera.app.ui.tutor.batchdetails.students.StudentsFragment fragment);

    void inject(co.valmera.app.ui.tutor.batchdetails.students.BatchStudentFragment fragment);

    void inject(co.valmera.app.ui.tutor.deleteuser.DeleteUserActivity activity);

    void inject(co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity activity);

    void inject(co.valmera.app.ui.common.userprofile.UserProfileActivity activity);

    void inject(co.valmera.app.ui.common.edituserprofile.EditUserProfile activity);

    /**
     * Members injection also walks up the class chain. Fields declared in these fragments'
     * superclasses are filled by the same call, supertype members before the subtype's own.
     */
    void inject(app.ui.screens.profile.assignments.AssignmentsFragment fragment);

    void inject(app.ui.screens.profile.courses.CoursesFragment fragment);

    void inject(app.ui.screens.profile.payments.PaymentsFragment fragment);

    void inject(app.ui.screens.profile.performance.PerformanceFragment fragment);

    void inject(app.ui.screens.profile.batches.LiveClassesFragment fragment);

    void inject(app.ui.screens.profile.info.AttendanceFragment2 fragment);

    void inject(co.valmera.app.ui.student.batchdetails.homework.StudentHomeworkDetailActivity activity);

    void inject(co.valmera.app.ui.tutor.batchdetails.homework.createupdate.HomeworkCreateUpdateFragment fragment);

    void inject(co.valmera.app.ui.tutor.batchdetails.homework.createupdate.create.AddHomeworkActivity activity);

    void inject(co.valmera.app.ui.student.payfee.PayFeeActivity activity);

    void inject(co.valmera.app.ui.tutor.feemanagement.recordpayment.RecordPaymentActivity activity);

    void inject(co.valmera.app.ui.tutor.feemanagement.feerecord.studentlist.StudentListActivity activity);

    void inject(co.valmera.app.ui.tutor.feemanagement.ezcredit.schemes.EzCreditSchemesActivity activity);

    void inject(co.valmera.app.ui.common.utils.multiitemselector.SelectMultiItemActivity activity);

    void inject(co.valmera.app.ui.tutor.grow.videos.GrowVideosActivity activity);

    void inject(co.valmera.app.ui.tutor.grow.videos.GrowVideoPlayActivity activity);

    void inject(co.valmera.app.ui.common.recommendcourse.RecommendBundleCourseActivity activity);
    /**
     * Each overload returns nothing and fills the object in place. Its fields are usable only
     * after the call returns, so the call has to come before the first use of any injected member.
     */
    void inject(co.valmera.app.ui.tutor.batchdetails.tests.BatchDetailsTestsFragment x);
    void inject(co.valmera.app.ui.tutor.testdetails.TestPerformanceActivity x);
    void inject(co.valmera.app.ui.tutor.testdetails.stats.TestStatsFragment x);
    void inject(co.valmera.app.ui.tutor.testdetails.editmarks.EditTestMarksFragment x);
    void inject(co.valmera.app.ui.tutor.batchdetails.homework.detail.HomeworkDetailActivity activity);
    void inject(co.valmera.app.ui.student.cms.taketest.TestTakingActivity x);
    void inject(co.valmera.app.ui.tutor.testdetails.testupdate.UpdateTestActivity x);
    void inject(co.valmera.app.ui.common.utils.singleitemselector.SelectSingleItemActivity x);

    void inject(co.valmera.app.ui.tutor.home.timetable.create.CreateEventActivity activity);
    void inject(co.valmera.app.ui.tutor.batchdetails.students.addstudent.addfromcontacts.AddStudentFromContactsActivity x);
    void inject(co.valmera.app.ui.tutor.composemessage.CreateMessageActivity x);
    void inject(co.valmera.app.ui.tutor.createtest.testtimings.TestTimingsFragment fragment);
    void inject(co.valmera.app.ui.tutor.createtest.testtype.TestTypeFragment fragment);
    void inject(co.valmera.app.ui.common.dynamicscreen.DynamicScreenActivity activity);
    void inject(co.valmera.app.ui.tutor.createtest.CreateTestActivity activity);
    void inject(core.app.main.ui.tutor.home.batches.TutorBatchesFragment fragment);
    void inject(core.app.main.ui.student.home.batches.StudentBatchesFragment fragment);
    void inject(core.app.main.ui.common.store.StoreFragment fragment);
    void inject(co.valmera.app.ui.tutor.enquiry.details.EnquiryDetailsActivity activity);
}
