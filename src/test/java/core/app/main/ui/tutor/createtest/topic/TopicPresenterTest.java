/*
 * Runs TopicPresenter against its own StubServer, without Backend's OTP login. A session row with
 * a known token is created on the server, and that token is set directly on the app's repository.
 * Three topics are seeded across two chapters and two tutors, and fetchTopics is called for
 * chapter 71. The test pumps the main looper until RecordingView gets both lists. It then checks
 * that all topics keep only chapter 71 and that the tutor list holds only tutor 3001's topic
 * there.
 */
package core.app.main.ui.tutor.createtest.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.common.AppConstants;
import app.common.rx.SchedulerProvider;
import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.payments.ezcredit.CreateLeadResponse;
import co.valmera.app.data.model.payments.settings.FeeSettingsModel;
import co.valmera.app.data.model.tests.Topic;
import co.valmera.server.StubServer;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The topic step's lists: all topics of the chapter, and apart the signed-in tutor's own.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicPresenterTest {
    /**
     * One server for the class, so rows a test creates stay for later tests in it.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = new StubServer().start(0);
        // Sets the URL property by hand; because Backend.start() is not used, requests and codes
        // stay untouched.
        System.setProperty("valmera.server", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Adds one topic row under v1/tests/topics, typed as CLP_CMS.
     */
    private static void topic(int id, String name, int chapterId, int tutorId) {
        JsonObject topic = new JsonObject();
        topic.addProperty("id", id);
        topic.addProperty("name", name);
        topic.addProperty("chapterId", chapterId);
        topic.addProperty("tutorId", tutorId);
        topic.addProperty("onlineTestType", AppConstants.OnlineTestType.CLP_CMS.getValue());
        server.create("v1/tests/topics", topic);
    }

    @Test
    public void tutorTopicsAreTheSignedInTutorsOwnOfTheChapter() throws InterruptedException {
        JsonObject session = new JsonObject();
        // The token set on the repository below must match this session, whose userId of 3001
        // makes it the signed-in tutor.
        session.addProperty("token", "topics-token");
        session.addProperty("userId", 3001);
        session.addProperty("orgId", 1001);
        server.create("sessions", session);
        topic(8101, "Linear equations", 71, 3001);
        // In chapter 71 but owned by another tutor, so it belongs in all topics but not in the
        // tutor's own list.
        topic(8102, "Quadratic equations", 71, 3002);
        // Owned by tutor 3001 but in chapter 72, so it must appear in neither list.
        topic(8103, "Triangles", 72, 3001);

        Application app = RuntimeEnvironment.getApplication();
        DataManager dataManager = ((ValmeraApplication) app).userRepository;
        // Only the token is set; no login flow runs.
        dataManager.setAccessToken("topics-token");
        RecordingView view = new RecordingView(app);
        TopicPresenter<TopicView> presenter = new TopicPresenter<>(dataManager, new SchedulerProvider(), new CompositeDisposable());
        presenter.onAttach(view);

        // 71 is the chapter; 5001 is passed as given.
        presenter.fetchTopics(71, 5001);
        // Up to 250 rounds of 20 ms, ending as soon as onTopicsLoaded has run.
        for (int i = 0; i < 250 && view.allTopics == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // Fails here if no reply arrived within the loop.
        assertNotNull(view.allTopics);
        assertEquals(2, view.allTopics.size());
        assertEquals(1, view.tutorTopics.size());
        assertEquals("Linear equations", view.tutorTopics.get(0).getItemName());
        // The tutor list gives the id as a string, so 8101 reads back as "8101".
        assertEquals("8101", view.tutorTopics.get(0).getItemId());
        assertTrue(view.allTopics.stream().noneMatch(t -> t.getName().equals("Triangles")));
    }

    /**
     * Keeps whatever onTopicsLoaded delivers. Every other callback does nothing, and the context
     * methods return the application.
     */
    static class RecordingView implements TopicView {
        private final Application app;
        ArrayList<Topic> tutorTopics, allTopics;

        RecordingView(Application app) {
            this.app = app;
        }

        @Override public void onTopicsLoaded(ArrayList<Topic> tutorTopics, ArrayList<Topic> allTopics) {
            this.tutorTopics = tutorTopics;
            this.allTopics = allTopics;
        }
        @Override public Context getAppContext() { return app; }
        @Override public Context getApplicationContext() { return app; }
        @Override public Application getBaseApplication() { return app; }
        @Override public boolean isNetworkConnected() { return true; }
        /**
         * Org 1001 matches the session's orgId.
         */
        @Override public Integer getOrgId() { return 1001; }
        @Override public void showLoading() { }
        @Override public void hideLoading() { }
        @Override public void hideKeyboard() { }
        @Override public void showError(String message) { }
        @Override public void showErrorRes(int msgId) { }
        @Override public void showToast(String message) { }
        @Override public void showToastRes(int msgId) { }
        @Override public void showSnackbarMessage(String message) { }
        @Override public void showSnackbarMessageRes(int msgId) { }
        @Override public void navigateToLogin() { }
        @Override public void clearNotifications() { }
        @Override public void requestPlayerStateRefresh() { }
        @Override public void openLeadLink(CreateLeadResponse createLeadResponse) { }
        @Override public void onFeeSettingsLoading() { }
        @Override public void onFeeSettingsReceived(FeeSettingsModel feeSettings) { }
        @Override public void onBaseViewReady() { }
        @Override public void onBundleEvent(Bundle bundle, String message) { }
        @Override public void handleRefreshAction() { }
        @Override public void handleReloadAction() { }
    }
}
