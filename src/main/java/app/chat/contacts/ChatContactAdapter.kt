/*
 * Shows chat contacts in a RecyclerView, one row each with an avatar, a name, a batch line and a
 * divider, and narrows them by a text search. The adapter keeps two lists: rows are bound and
 * clicked from contacts, while allContacts is taken from contacts on the first filter run and
 * searched on every run after that. The Filter searches allContacts off the UI thread, and
 * publishResults swaps the matches into contacts. updateContacts refills both lists under the
 * adapter's lock, and row taps go to the single listener set through setContactClickListener.
 */
package app.chat.contacts

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.chat.ChatContact
import co.valmera.app.utils.ImageUtils
import co.valmera.app.utils.StringUtils
import app.views.ChatContactItemBinding

/**
 * After a search, contacts holds the filtered list being shown and allContacts keeps the full one.
 */
class ChatContactAdapter(
        private val context: Context,
        private var contacts: ArrayList<ChatContact>
) : RecyclerView.Adapter<ChatContactAdapter.ContactViewHolder>(), Filterable {
    /**
     * Single callback for row taps; the adapter holds at most one, and each call to
     * setContactClickListener replaces it.
     */
    interface ContactClickListener {
        fun onContactClicked(contact: ChatContact)
    }

    /**
     * Declared inner so the click handler reads the adapter's current contacts and listener when
     * the tap happens, not when the holder was created.
     */
    inner class ContactViewHolder(val binding: ChatContactItemBinding) : RecyclerView.ViewHolder(binding.root) {

        init {
            itemView.setOnClickListener {
                // A click is dropped when no listener is set or when the holder has no adapter
                // position (NO_POSITION, which is -1), because indexing contacts with -1 would
                // throw.
                if (contactClickListener == null || absoluteAdapterPosition == RecyclerView.NO_POSITION) {
                    return@setOnClickListener
                }

                // hand the clicked contact to the listener
                contactClickListener?.apply {
                    // Indexes contacts, the list currently shown, so the position matches the row
                    // the user saw; after a filter down to [B, D], position 1 yields D.
                    val selectedContact = contacts[absoluteAdapterPosition]
                    onContactClicked(selectedContact)
                }
            }
        }
    }

    /**
     * Null until setContactClickListener is called, so taps before that do nothing.
     */
    private var contactClickListener: ContactClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
        // attachToRoot is false because RecyclerView attaches the row to the parent itself.
        val binding = ChatContactItemBinding.inflate(LayoutInflater.from(context), parent, false)
        return ContactViewHolder(binding)
    }

    /**
     * The count follows contacts, so after a search only the matches are counted.
     */
    override fun getItemCount() = contacts.size

    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
        val contact = contacts[position]
        with(holder.binding) {
            ImageUtils.loadImage(avatar, contact.imageUrl, contact.name)
            name.text = contact.name
            batch.text = contact.batchData

            // Hides the divider under the last row only; with 3 contacts, position 2 gets GONE and
            // positions 0 and 1 get VISIBLE. Every list change calls notifyDataSetChanged, which
            // rebinds all rows, so the former last row gets its divider back.
            divider.visibility = if (position == contacts.size - 1) View.GONE else View.VISIBLE
        }
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Runs on the Filter's worker thread and only builds a new list, leaving contacts
             * untouched, so the RecyclerView sees no change until publishResults.
             */
            override fun performFiltering(constraint: CharSequence): FilterResults {
                val filterResults = FilterResults()
                val matchingContacts = ArrayList<ChatContact>()

                // updateContacts refills these lists on the UI thread, so they are read under the
                // same lock.
                synchronized(this@ChatContactAdapter) {
                    // initial data (only first time always)
                    if (allContacts == null) {
                        // Captures the list contacts refers to before any search result has
                        // replaced it, so later searches run over the full set rather than over a
                        // previous result.
                        allContacts = contacts
                    }

                    // filter data
                    if (allContacts != null && allContacts!!.isNotEmpty()) {
                        // An empty full list yields an empty result, which is still published and
                        // clears the visible rows.
                        for (contact: ChatContact in allContacts!!) {
                            // search given keywords in name or batch name
                            val isName = contact.name?.let { StringUtils.matchesQuery(it, constraint.toString()) } ?: false
                            // A contact matches if either its name or its batch text matches the
                            // query; a null field counts as no match instead of failing.
                            val isBatchData = contact.batchData?.let { StringUtils.matchesQuery(it, constraint.toString()) } ?: false

                            // pick up the filtered data
                            if (isName || isBatchData) {
                                matchingContacts.add(contact)
                            }
                        }
                    }
                }
                // values is always a non-null list here, even when nothing matched.
                filterResults.values = matchingContacts

                return filterResults
            }

            @Suppress("UNCHECKED_CAST")
            override fun publishResults(constraint: CharSequence, results: FilterResults) {
                results.values?.let {
                    // Replaces the reference instead of copying into the old list, so allContacts
                    // keeps the full set while contacts now points at the matches.
                    contacts = it as ArrayList<ChatContact>
                    notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Stays null until the first filter run, and updateContacts refills it only once it is set.
     */
    private var allContacts: ArrayList<ChatContact>? = null

    fun setContactClickListener(contactClickedListener: ContactClickListener) {
        contactClickListener = contactClickedListener
    }

    @Synchronized
    fun updateContacts(newData: ArrayList<ChatContact>?) {
        // The shown list is cleared and refilled in place; null newData leaves it empty.
        contacts.clear()
        if (newData != null) {
            contacts.addAll(newData)
        }

        // Before any search allContacts is null and this block is skipped; after a search the full
        // list is refilled too, so the next search runs over the new data.
        allContacts?.let {
            it.clear()
            if (newData != null) {
                allContacts?.addAll(newData)
            }
        }

        // The last search constraint is not reapplied here, so the full new data is shown until
        // the filter runs again.
        notifyDataSetChanged()
    }
}
