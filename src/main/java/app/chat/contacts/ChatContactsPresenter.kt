/*
 * Loads the chat contacts of the current organisation and hands them to the attached view.
 * loadContacts shows loading, fetches on the io scheduler, delivers on the ui scheduler and keeps
 * the subscription in the shared CompositeDisposable. The result goes to onContactsLoaded or
 * onContactsError, which both return early when no view is attached and otherwise hide loading
 * first. A failed request can be repeated through onRetry.
 */
package app.chat.contacts

import android.os.Bundle
import co.valmera.app.data.model.chat.ChatContactApiModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import data.DataManager
import io.reactivex.rxjava3.disposables.CompositeDisposable
import rx.SchedulerProvider
import javax.inject.Inject

class ChatContactsPresenter<V : ChatContactsView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), ChatContactsPresenterContract<V> {

    override fun loadContacts() {
        view.showLoading()

        // Adding the subscription to compositeDisposable means that disposing that set also
        // cancels this request.
        compositeDisposable.add(
            dataManager.loadContacts(dataManager.getOrgId())
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { onContactsLoaded(this@ChatContactsPresenter, it) },
                    { onContactsError(this@ChatContactsPresenter, it) })
        )
    }

    override fun onRetry(params: Bundle?, apiName: String?) {
        // Any other or null apiName does nothing.
        when (apiName) {
            "Chat_Contacts_API" -> loadContacts()
        }
    }

    companion object {
        private fun <V : ChatContactsView> onContactsLoaded(presenter: ChatContactsPresenter<V>, response: ChatContactApiModel) {
            // The response arrives asynchronously after the request, and the view may have
            // detached in the meantime, so nothing is shown then.
            if (!presenter.isViewAttached())
                return

            presenter.view.hideLoading()
            // response.contacts is passed to the view as received, with no copying or sorting.
            presenter.view.showContacts(response.contacts)

        }

        private fun <V : ChatContactsView> onContactsError(presenter: ChatContactsPresenter<V>, error: Throwable?) {
            if (!presenter.isViewAttached())
                return

            presenter.view.hideLoading()
            // Only RetrofitException gets error handling, and other errors just hide loading. The
            // tag must match the onRetry branch so that a retry reloads contacts.
            if (error is RetrofitException)
                presenter.handleApiErrorCustom(error, null, "Chat_Contacts_API")
        }
    }
}
