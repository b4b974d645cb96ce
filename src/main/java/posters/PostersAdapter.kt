/*
 * Lists posters as grow cards from the adapter's own list, which each page either extends or
 * replaces.
 */
package posters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.grow.posters.Poster
import co.valmera.app.ui.tutor.grow.common.GrowCardHolder

class PostersAdapter : RecyclerView.Adapter<GrowCardHolder>() {
    private val posters = ArrayList<Poster>()

    /** Appends a page of posters, or replaces the shown ones when [toClear]. */
    fun updatePosters(page: List<Poster>?, toClear: Boolean) {
        if (toClear) posters.clear()
        // A null page adds nothing, so with toClear it leaves the list empty.
        page?.let { posters.addAll(it) }
        // The whole list is redrawn, since appends and replacements are not reported as ranges.
        notifyDataSetChanged()
    }

    override fun getItemCount() = posters.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = GrowCardHolder(parent)

    override fun onBindViewHolder(holder: GrowCardHolder, position: Int) =
        holder.bind(posters[position].title, posters[position].imageUrl)
}
