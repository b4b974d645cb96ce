/*
 * Adds to MvpView the callback that receives the loaded chat contacts.
 */
package app.chat.contacts

import co.valmera.app.data.model.chat.ChatContact
import mvp.MvpView

interface ChatContactsView : MvpView {
    fun showContacts(contacts: ArrayList<ChatContact>)
}
