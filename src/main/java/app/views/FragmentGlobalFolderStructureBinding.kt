/*
 * Typed references to fragment_global_folder_structure, all looked up when the binding is built,
 * so a missing view throws from the constructor naming it. The search box and error state includes
 * are wrapped in holders that look up their views under the include's root.
 */
package app.views

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import co.valmera.app.R

/** fragment_global_folder_structure with its includes: search (layoutSearch) and empty state (layoutErrorState). */
class FragmentGlobalFolderStructureBinding private constructor(private val rootView: View) : ViewBinding {
    val btnBack: View = rootView.required(R.id.btnBack)
    val tvFolderName: TextView = rootView.required(R.id.tvFolderName)
    /**
     * The include's root is found first; SearchBox then finds the header, search row and text
     * field inside it.
     */
    val layoutSearch = SearchBox(rootView.required(R.id.layoutSearch))
    val layoutNoData: View = rootView.required(R.id.layoutNoData)
    val rvData: RecyclerView = rootView.required(R.id.rvData)
    val layoutErrorState = ErrorState(rootView.required(R.id.layoutErrorState))
    val layoutFooter: View = rootView.required(R.id.layoutFooter)
    val btnSelect: Button = rootView.required(R.id.btnSelect)

    override fun getRoot() = rootView

    class SearchBox(val root: View) {
        val tvHeader: View = root.required(R.id.tvHeader)
        val rlSearch: View = root.required(R.id.rlSearch)
        val etSearch: EditText = root.required(R.id.etSearch)
    }

    class ErrorState(val root: View) {
        val tvErrorDescription: TextView = root.required(R.id.tvErrorDescription)
    }

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) = FragmentGlobalFolderStructureBinding(
            inflater.inflate(R.layout.fragment_global_folder_structure, parent, false).also { if (attachToParent) parent!!.addView(it) })
    }
}
