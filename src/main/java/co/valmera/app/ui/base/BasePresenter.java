package co.valmera.app.ui.base;

import android.os.Bundle;

import com.google.gson.JsonObject;

import co.valmera.app.data.model.common.CountryDetails;
import co.valmera.app.data.network.retrofit.RetrofitException;
import data.DataManager;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import mvp.MvpPresenter;
import mvp.MvpView;
import rx.SchedulerProvider;

/**
 * The presenters' base: the attached view, the data layer and schedulers, and API errors shown with
 * a retry that replays the call through {@link #onRetry}.
 */
public class BasePresenter<V extends MvpView> implements MvpPresenter<V> {
    private final DataManager dataManager;
    private final SchedulerProvider schedulerProvider;
    private final CompositeDisposable compositeDisposable;
    private V mvpView;
    /** The tutor whose centre is worked on; -1 for the user's own. */
    private int caretakerTutorId = -1;

    public BasePresenter(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        this.dataManager = dataManager;
        this.schedulerProvider = schedulerProvider;
        this.compositeDisposable = compositeDisposable;
    }

    @Override
    public void onAttach(V mvpView) { this.mvpView = mvpView; }

    @Override
    public void onDetach() {
        compositeDisposable.clear();
        mvpView = null;
    }

    public boolean isViewAttached() { return mvpView != null; }

    public V getMvpView() { return mvpView; }

    public V getView() { return mvpView; }

    public DataManager getDataManager() { return dataManager; }

    public SchedulerProvider getSchedulerProvider() { return schedulerProvider; }

    public CompositeDisposable getCompositeDisposable() { return compositeDisposable; }

    /** Shows the error with a retry that calls onRetry(params, apiName). */
    public void handleApiError(RetrofitException error, Bundle params, String apiName) {
        if (isViewAttached())
            mvpView.showRetry(error.getErrorMessage(), () -> onRetry(params, apiName));
    }

    public void handleApiErrorCustom(RetrofitException error, Bundle params, String apiName) {
        handleApiError(error, params, apiName);
    }

    /** Replays the call that failed under apiName. */
    public void onRetry(Bundle params, String apiName) {}

    public static JsonObject buildDeviceParams(String deviceToken, boolean active) {
        JsonObject params = new JsonObject();
        params.addProperty("deviceToken", deviceToken);
        params.addProperty("active", active);
        return params;
    }

    public int getCaretakerTutorId() {
        return caretakerTutorId == -1 ? dataManager.getTutorId() : caretakerTutorId;
    }

    public void setCaretakerTutorId(int caretakerTutorId) { this.caretakerTutorId = caretakerTutorId; }

    public CountryDetails getCountryDetails() { return dataManager.getCountryDetails(); }
}
