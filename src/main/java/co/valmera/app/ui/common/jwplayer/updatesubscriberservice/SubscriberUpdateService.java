/*
 * Runs subscriber-tracking requests on an IntentService worker thread, where the integer
 * PARAM_TYPE of each Intent selects which SubscriberUpdatePresenter call receives the other
 * extras. Every handled Intent injects dependencies again and passes the service to the presenter
 * before dispatching, and onDestroy detaches the presenter injected last.
 */
package co.valmera.app.ui.common.jwplayer.updatesubscriberservice;

import android.app.IntentService;
import android.content.Intent;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.model.jwplayer.SubscriberData;

import co.valmera.app.di.component.DaggerServiceComponent;
import co.valmera.app.di.module.SendNoticeModule;
import lib.app.core.ui.common.player.subscriber.SubscriberUpdatePresenter;

import javax.inject.Inject;

public class SubscriberUpdateService extends IntentService {

    /**
     * Holds the type of the most recently handled Intent and is shared by all instances. It stays
     * -1 until an Intent arrives, and is also -1 when PARAM_TYPE is missing.
     */
    public static int lastRequestType = -1;

    @Inject
    public SubscriberUpdatePresenter presenter;

    public SubscriberUpdateService() {
        super("SubscriberUpdateService");
        // If the process dies before onHandleIntent returns, the system restarts the service and
        // delivers the pending Intent again.
        setIntentRedelivery(true);
    }

    public final void injectDependencies() {
        DaggerServiceComponent.builder().sendNoticeModule(new SendNoticeModule(this))
                .appComponent(((ValmeraApplication)getApplication()).getAppComponent())
                .build()
                .inject(this);
    }

    @Override
    public void onDestroy(){
        // The presenter is null if the service is destroyed before any Intent was handled, because
        // injection happens only in onHandleIntent.
        if (presenter != null) {
            presenter.onDetach();
        }
        super.onDestroy();
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // Each injection replaces the presenter field, so setService has to follow it.
        injectDependencies();
        presenter.setService(this);
        if (intent != null) {
            int requestType = intent.getIntExtra("PARAM_TYPE", -1);
            lastRequestType = requestType;
            switch(requestType){
                // Types without their own case, including 0 and the -1 for a missing extra, add a
                // subscriber from the serialized SubscriberData.
                default:
                    presenter.addSubscriber((SubscriberData)intent.getSerializableExtra("PARAM_SUBSCRIBER_DATA"));
                    break;

                case 1:
                    // The count defaults to 1 when PARAM_COUNT is absent.
                    presenter.updateCount(intent.getStringExtra("PARAM_ID"), intent.getStringExtra("PARAM_TIME_STAMP"), intent.getIntExtra("PARAM_COUNT", 1));
                    break;

                case 2:
                    presenter.updateProgress(intent.getStringExtra("PARAM_ID"), intent.getStringExtra("PARAM_TIME_STAMP"), intent.getLongExtra("PARAM_DURATION", -1), intent.getLongExtra("PARAM_LAST_SEEK", -1));
                    break;

                case 3:
                    presenter.updateLastSeek(intent.getStringExtra("PARAM_ID"), intent.getStringExtra("PARAM_TIME_STAMP"), intent.getLongExtra("PARAM_LAST_SEEK", -1));
                    break;

                case 4:
                    presenter.syncSubscriptions();
                    break;

            }
        } else {
            System.out.println("intent null");
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }
}
