/*
 * On every scroll, sets the last fully visible item of the list to full opacity and the item just
 * after it, if there is one, to 0.8 alpha, so a partly shown next item looks faded.
 */
package co.valmera.app.ui.tutor.grow.common

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class AlphaScrollListener(private val tagsRecycler: RecyclerView) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        if (recyclerView.layoutManager != null) {
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            val lastVisibleCompletePosition =
                layoutManager.findLastCompletelyVisibleItemPosition()
            layoutManager.findViewByPosition(lastVisibleCompletePosition)?.let {
                it.alpha = 1f
            }
            // The bound comes from the item count of the list passed to the constructor, not from
            // the list being scrolled.
            if (lastVisibleCompletePosition + 1 < (tagsRecycler.adapter?.itemCount ?: 0)) {
                layoutManager.findViewByPosition(lastVisibleCompletePosition + 1)?.let {
                    it.alpha = .8f
                }
            }
        }
    }
}
