/*
 * Lists video templates as grow cards, with pages that extend or replace the list, and passes a
 * tapped card's template to an optional click listener.
 */
package templates

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.grow.videos.VideoTemplate
import co.valmera.app.ui.tutor.grow.common.GrowCardHolder

class VideoTemplatesAdapter : RecyclerView.Adapter<GrowCardHolder>() {
    interface VideoTemplateClickListener {
        fun onVideoTemplateClick(videoTemplate: VideoTemplate)
    }

    private val templates = ArrayList<VideoTemplate>()
    /**
     * Null until setClickListener is called, and taps before then do nothing.
     */
    private var listener: VideoTemplateClickListener? = null

    fun setClickListener(listener: VideoTemplateClickListener) {
        this.listener = listener
    }

    /** Appends a page of templates, or replaces the shown ones when [clear]. */
    fun updateItems(page: ArrayList<VideoTemplate>, clear: Boolean) {
        if (clear) templates.clear()
        templates.addAll(page)
        notifyDataSetChanged()
    }

    override fun getItemCount() = templates.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = GrowCardHolder(parent)

    override fun onBindViewHolder(holder: GrowCardHolder, position: Int) {
        val template = templates[position]
        holder.bind(template.title, template.thumbnailUrl)
        // The listener is read at tap time, so one set after binding still gets clicks; the
        // template is the one captured at bind.
        holder.itemView.setOnClickListener { listener?.onVideoTemplateClick(template) }
    }
}
