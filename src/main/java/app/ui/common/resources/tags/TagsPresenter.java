/*
 * Creates a tag on the server from a typed name and reports the outcome to the attached view.
 * addNewTag trims the name and posts it as a JSON body with the stored access token. The call runs
 * on the io scheduler and answers on the ui scheduler. Its subscription is kept in the presenter's
 * CompositeDisposable, and each callback first checks that the view is still attached.
 */
package app.ui.common.resources.tags;

import android.text.TextUtils;

import com.google.gson.JsonObject;

import javax.inject.Inject;

import app.common.rx.SchedulerProvider;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Presenter of the tag selection screen: creates a study-material tag from the name typed (blank
 * names are not sent) and hands the created tag to the view.
 */
public class TagsPresenter<V extends SelectTagsView> extends BasePresenter<V> {

    @Inject
    public TagsPresenter(DataManager dataManager, SchedulerProvider schedulerProvider,
                         CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public void addNewTag(String name) {
        // Null, empty or whitespace-only names return before any request is made: "   " is
        // dropped, while "  Algebra " is sent as "Algebra".
        if (name == null || TextUtils.isEmpty(name.trim())) {
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("name", name.trim());
        // The request goes out even when no view is attached; only the loading indicator depends
        // on one.
        if (isViewAttached()) {
            getMvpView().showLoading();
        }
        getCompositeDisposable().add(getDataManager().addResourceTag(getDataManager().getAccessToken(), body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getMvpView().hideLoading();
                    // A response counts as an added tag only when it succeeded and carries data;
                    // otherwise the view shows the response's message, or null when there is no
                    // response at all.
                    if (response != null && response.isSuccess() && response.getData() != null) {
                        getMvpView().onItemAdded(response.getData());
                        getMvpView().trackAddTagEvent();
                    } else {
                        getMvpView().showError(response != null ? response.getMessage() : null);
                    }
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getMvpView().hideLoading();
                    // Retrofit failures go to the base presenter's handleApiError with no extra
                    // arguments; any other throwable shows its own message.
                    if (error instanceof RetrofitException) {
                        handleApiError((RetrofitException) error, null, null);
                    } else {
                        getMvpView().showError(error.getMessage());
                    }
                }));
    }
}
