/*
 * Contacts presenter contract: an MvpPresenter that also loads contacts.
 */
package app.chat.contacts

import mvp.MvpPresenter

interface ChatContactsPresenterContract<V : ChatContactsView> : MvpPresenter<V> {
    fun loadContacts()
}
