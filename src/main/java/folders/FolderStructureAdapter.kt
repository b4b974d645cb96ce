/*
 * Adapts a mutable list of folders to radio-button rows. The choice is held as selectedId rather
 * than a position, so it survives clearing and reloading the list. A row click sets it, refreshes
 * all rows and tells the listener, while the arrow view forwards an open request without changing
 * the choice.
 */
package folders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.data.model.liveClasses.FolderDetailsResult
import extensions.isGreaterThan
import extensions.toVisibility

/** Folders to choose from (a row) or to open (the arrow of one with subfolders); the choice is kept by id. */
class FolderStructureAdapter(private val items: ArrayList<FolderDetailsResult>, private val listener: Listener, private var selectedId: Int?) :
    RecyclerView.Adapter<FolderStructureAdapter.Holder>() {

    interface Listener {
        fun onFolderOpened(folderDetailsResult: FolderDetailsResult)
        fun onFolderChosen(folderDetailsResult: FolderDetailsResult)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    /**
     * Appends, so later pages add to what is shown; call clearItems first to replace the list.
     */
    fun updateItems(list: List<FolderDetailsResult>) {
        items.addAll(list)
        notifyDataSetChanged()
    }

    /** -1 when the chosen folder is not listed. */
    fun getSelectedPosition() = items.indexOfFirst { it.id == selectedId }

    /**
     * Needs the chosen id to be listed, since items[-1] throws IndexOutOfBoundsException.
     */
    fun getSelectedFolder() = items[getSelectedPosition()]

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_folder_structure, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        val row = holder.itemView
        row.findViewById<TextView>(R.id.tvFolderItemName).text = item.name
        row.findViewById<RadioButton>(R.id.rbFolder).isChecked = item.id == selectedId
        row.setOnClickListener {
            selectedId = item.id
            // A full refresh is needed so the previously checked row unchecks.
            notifyDataSetChanged()
            listener.onFolderChosen(item)
        }
        row.findViewById<View>(R.id.ivOpenFolder).apply {
            // A null or zero subFolderCount hides the arrow, so only folders with subfolders can
            // be opened.
            visibility = item.subFolderCount.isGreaterThan(0).toVisibility()
            setOnClickListener { listener.onFolderOpened(item) }
        }
    }
}
