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

/** Folders to choose one of (tap a row); a folder with subfolders can be opened (its arrow). */
class FolderStructureAdapter(
    private val items: ArrayList<FolderDetailsResult>,
    private val listener: Listener,
    private var selectedId: Int?
) : RecyclerView.Adapter<FolderStructureAdapter.Holder>() {

    interface Listener {
        fun onFolderOpened(folderDetailsResult: FolderDetailsResult)
        fun onFolderChosen(folderDetailsResult: FolderDetailsResult)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val radio: RadioButton = view.findViewById(R.id.rbFolder)
        val name: TextView = view.findViewById(R.id.tvFolderItemName)
        val open: View = view.findViewById(R.id.ivOpenFolder)
    }

    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    fun updateItems(list: List<FolderDetailsResult>) {
        val start = items.size
        items.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    /** The chosen folder's row, -1 when it is not listed. */
    fun getSelectedPosition() = items.indexOfFirst { it.id == selectedId }

    fun getSelectedFolder() = items[getSelectedPosition()]

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_folder_structure, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.name.text = item.name
        holder.radio.isChecked = item.id == selectedId
        holder.itemView.setOnClickListener {
            selectedId = item.id
            notifyDataSetChanged()
            listener.onFolderChosen(item)
        }
        holder.open.visibility = item.subFolderCount.isGreaterThan(0).toVisibility()
        holder.open.setOnClickListener { listener.onFolderOpened(item) }
    }
}
