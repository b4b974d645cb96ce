/*
 * Shows the contact list with a live search box and opens a chat for the tapped contact. The
 * presenter is built at construction from the AppGraph singleton's data manager and scheduler
 * provider, with a fresh CompositeDisposable. onCreate attaches this activity as its view and then
 * asks it to load; the list comes back through showContacts into the adapter. onDestroy detaches
 * the presenter.
 */
package app.chat.contacts

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.data.model.chat.ChatContact
import co.valmera.app.ui.base.BaseActivity
import core.AppGraph
import io.reactivex.rxjava3.disposables.CompositeDisposable

/** The organisation's contacts, searchable by name or batch; a contact opens its chat window. */
class ChatContactsActivity : BaseActivity(), ChatContactsView, ChatContactAdapter.ContactClickListener {
    private val presenter: ChatContactsPresenterContract<ChatContactsView> =
        AppGraph.getInstance().let { ChatContactsPresenter(it.dataManager, it.schedulerProvider, CompositeDisposable()) }
    private val adapter by lazy { ChatContactAdapter(this, ArrayList()) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_contacts)
        adapter.setContactClickListener(this)
        findViewById<RecyclerView>(R.id.rvContacts).let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        findViewById<EditText>(R.id.etSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Each edit re-runs the adapter's filter with the whole current text.
            override fun afterTextChanged(s: Editable) = adapter.filter.filter(s.toString())
        })
        // Attached before loadContacts so the results have a view to reach.
        presenter.onAttach(this)
        presenter.loadContacts()
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    override fun showContacts(contacts: ArrayList<ChatContact>) = adapter.updateContacts(contacts)

    override fun onContactClicked(contact: ChatContact) {
        // The contact is passed as an extra under EXTRA_CONTACT, which the chat window reads back
        // as a Serializable.
        startActivity(Intent(this, ChatWindowActivity::class.java).putExtra(ChatWindowActivity.EXTRA_CONTACT, contact))
    }
}
