/*
 * Typed references to fragment_free_test, whose root is a SwipeRefreshLayout. Every property is
 * looked up when the binding is built, in declaration order, so a missing view throws from the
 * constructor naming the first one absent. The included header, section and search box each get a
 * small holder class that looks up its own views under that include's root.
 */
package app.views

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import co.valmera.app.R

/** fragment_free_test with its includes: header (layoutHeader), total and sort (layoutSection), search (llCommonSearchView). */
class FragmentFreeTestBinding private constructor(val swipeRefresh: SwipeRefreshLayout) : ViewBinding {
    /**
     * required takes its type from the property, so a view of another class fails with a
     * ClassCastException at that property.
     */
    val scrollView: NestedScrollView = swipeRefresh.required(R.id.scrollView)
    val layoutHeader = Header(swipeRefresh.required(R.id.layoutHeader))
    val layoutSection = Section(swipeRefresh.required(R.id.layoutSection))
    val llCommonSearchView = SearchBox(swipeRefresh.required(R.id.llCommonSearchView))
    val llNoResources: LinearLayout = swipeRefresh.required(R.id.llNoResources)
    val ivNoResources: ImageView = swipeRefresh.required(R.id.ivNoResources)
    val tvNoResourcesTitle: TextView = swipeRefresh.required(R.id.tvNoResourcesTitle)
    val tvNoResourcesMessage: TextView = swipeRefresh.required(R.id.tvNoResourcesMessage)
    val recyclerView: RecyclerView = swipeRefresh.required(R.id.recyclerView)

    override fun getRoot() = swipeRefresh

    /**
     * These lookups search only under the include root passed in, so an id also used in another
     * include does not resolve to that other view.
     */
    class Header(val root: View) {
        val iconBackground: View = root.required(R.id.headerIconBackground)
        val icon: ImageView = root.required(R.id.headerIcon)
        val title: TextView = root.required(R.id.headerTitle)
        val addButton: View = root.required(R.id.headerAddButton)
        val llItemAnnouncementsHeader: View = root.required(R.id.llItemAnnouncementsHeader)
    }

    class Section(val root: View) {
        val banner: View = root.required(R.id.sectionBanner)
        val totalText: TextView = root.required(R.id.sectionTotalText)
        val filterIcon: View = root.required(R.id.sectionFilterIcon)
        val sortLayout: View = root.required(R.id.sectionSortLayout)
        val sortText: View = root.required(R.id.sectionSortText)
    }

    class SearchBox(val root: View) {
        val layoutSearchContainer: View = root.required(R.id.layoutSearchContainer)
        val tvSearch: View = root.required(R.id.tvSearch)
        val searchButton: View = root.required(R.id.searchButton)
        val searchView: SearchView = root.required(R.id.searchView)
    }

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentFreeTestBinding(inflater.inflate(R.layout.fragment_free_test, parent, false).also { if (attachToParent) parent!!.addView(it) } as SwipeRefreshLayout)
    }
}
