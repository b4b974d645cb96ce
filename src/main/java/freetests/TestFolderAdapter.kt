/*
 * Turns a list of free-test folders and tests into rows and forwards each tap to
 * ItemActionListener, which also supplies the preview and stats mode flags read on each bind.
 * Whether a row is a folder is decided per bind from its type and steers the icon, the row click
 * and the edit and delete targets. The list grows through addItems and empties through clear, each
 * followed by a full refresh.
 */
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

/** Rows of a free-test folder: a folder opens, a shared test its CMS page, a test its preview or stats. */
class TestFolderAdapter(private val items: ArrayList<TestFolderListItem>, private val listener: ItemActionListener) :
    RecyclerView.Adapter<TestFolderAdapter.Holder>() {

    interface ItemActionListener {
        /**
         * The modes are read at bind time, so rows show a mode change only once rebound.
         */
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

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    /**
     * Appends after existing rows, which is how later pages are added.
     */
    fun addItems(list: List<TestFolderListItem>) {
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_free_test, parent, false))

    /** Editing and deleting are hidden in preview mode, stats are shown for tests in stats mode. */
    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        val row = holder.itemView
        // Compared ignoring case, so "Folder" counts too; any other type is drawn and handled as a
        // test.
        val isFolder = item.type.equals("folder", true)
        row.findViewById<ImageView>(R.id.ivFreeTestIcon).setImageResource(if (isFolder) R.drawable.ic_folder_new else R.drawable.ic_test_new)
        row.findViewById<TextView>(R.id.tvFreeTestName).text = item.name
        row.setOnClickListener {
            // Checks run in order: a folder opens even if sharedTestid is set; a test with a
            // non-null sharedTestid goes to its shared page, other tests to preview.
            when {
                isFolder -> listener.onOpenFolder(item)
                item.sharedTestid != null -> listener.onSharedTestClick(item)
                else -> listener.onTestPreviewClick(item)
            }
        }
        // The share button is wired on every row, folder or test.
        row.findViewById<View>(R.id.btnFreeTestShare).setOnClickListener { listener.showTestDetailsSheet(item) }
        row.findViewById<View>(R.id.btnFreeTestStats).apply {
            // Stats show only for tests while stats mode is on.
            visibility = (!isFolder && listener.isStatsMode).toVisibility()
            setOnClickListener { listener.onStatsClick(item) }
        }
        row.findViewById<View>(R.id.btnFreeTestEdit).apply {
            // Edit hides in preview mode for both kinds; outside it the folder flag picks which
            // listener method runs.
            visibility = (!listener.isPreviewMode).toVisibility()
            setOnClickListener { if (isFolder) listener.onEditFolder(item) else listener.onEditTest(item) }
        }
        row.findViewById<View>(R.id.btnFreeTestDelete).apply {
            // Delete follows the same rule as edit.
            visibility = (!listener.isPreviewMode).toVisibility()
            setOnClickListener { if (isFolder) listener.onDeleteFolder(item) else listener.onDeleteTest(item) }
        }
    }
}
