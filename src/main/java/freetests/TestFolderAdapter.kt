package freetests

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.data.model.freeresources.TestFolderListItem
import extensions.toVisibility

/**
 * The rows of a free-test folder. A folder opens, a shared test opens its CMS page, any other test its
 * preview or stats; each row can be shared, and (outside preview mode) edited and deleted.
 */
class TestFolderAdapter(private val items: ArrayList<TestFolderListItem>, private val listener: ItemActionListener) :
    RecyclerView.Adapter<TestFolderAdapter.Holder>() {

    interface ItemActionListener {
        val isPreviewMode: Boolean
        val isStatsMode: Boolean
        val searchQuery: String?
        fun onTestPreviewClick(item: TestFolderListItem)
        fun onEditTest(item: TestFolderListItem)
        fun onEditFolder(item: TestFolderListItem)
        fun onDeleteTest(item: TestFolderListItem)
        fun onDeleteFolder(item: TestFolderListItem)
        fun onStatsClick(item: TestFolderListItem)
        fun onOpenFolder(item: TestFolderListItem)
        fun onSharedTestClick(item: TestFolderListItem)
        fun showTestDetailsSheet(item: TestFolderListItem)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.ivFreeTestIcon)
        val name: TextView = view.findViewById(R.id.tvFreeTestName)
        val share: View = view.findViewById(R.id.btnFreeTestShare)
        val stats: View = view.findViewById(R.id.btnFreeTestStats)
        val edit: View = view.findViewById(R.id.btnFreeTestEdit)
        val delete: View = view.findViewById(R.id.btnFreeTestDelete)
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    fun addItems(list: List<TestFolderListItem>) {
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_free_test, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        val isFolder = item.type.equals("folder", true)
        holder.icon.setImageResource(if (isFolder) R.drawable.ic_folder_new else R.drawable.ic_test_new)
        holder.name.text = item.name
        holder.itemView.setOnClickListener {
            when {
                isFolder -> listener.onOpenFolder(item)
                item.sharedTestid != null -> listener.onSharedTestClick(item)
                else -> listener.onTestPreviewClick(item)
            }
        }
        holder.share.setOnClickListener { listener.showTestDetailsSheet(item) }
        holder.stats.visibility = (!isFolder && listener.isStatsMode).toVisibility()
        holder.stats.setOnClickListener { listener.onStatsClick(item) }
        holder.edit.visibility = (!listener.isPreviewMode).toVisibility()
        holder.edit.setOnClickListener { if (isFolder) listener.onEditFolder(item) else listener.onEditTest(item) }
        holder.delete.visibility = (!listener.isPreviewMode).toVisibility()
        holder.delete.setOnClickListener { if (isFolder) listener.onDeleteFolder(item) else listener.onDeleteTest(item) }
    }
}
