/*
 * Shows filter tags as text chips and keeps one selection across the list: a click marks only the
 * clicked tag selected, redraws every chip and then tells the listener. Each chip's colours follow
 * the tag's isSelected flag at bind time.
 */
package tags

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.data.model.grow.common.MarketingFilterTag

/** The filter chips of the grow screens; the selected one is drawn in [selectedColor]. */
class MarketingTagAdapter(
    private val tags: ArrayList<MarketingFilterTag>?,
    private val selectedColor: Int,
    private val listener: OnTagClickListener
) : RecyclerView.Adapter<MarketingTagAdapter.TagHolder>() {

    interface OnTagClickListener {
        fun onTagClick(tag: MarketingFilterTag, position: Int)
    }

    class TagHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    /**
     * A null tag list shows no chips.
     */
    override fun getItemCount() = tags?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        TagHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_grow_tag, parent, false) as TextView)

    override fun onBindViewHolder(holder: TagHolder, position: Int) {
        // tags is non-null here, because a null list reports zero items and nothing is bound.
        val tag = tags!![position]
        val context = holder.text.context
        holder.text.text = tag.name
        holder.text.backgroundTintList = ColorStateList.valueOf(
            if (tag.isSelected) selectedColor else ContextCompat.getColor(context, R.color.grow_tag))
        holder.text.setTextColor(ContextCompat.getColor(context, if (tag.isSelected) R.color.grow_on_primary else R.color.grow_text))
        holder.text.setOnClickListener {
            // Compares by identity, so only the clicked tag object ends up selected even when
            // another tag is equal to it.
            tags.forEach { it.isSelected = it === tag }
            notifyDataSetChanged()
            // The position is read at click time, so it reflects moves made since binding.
            listener.onTagClick(tag, holder.adapterPosition)
        }
    }
}
