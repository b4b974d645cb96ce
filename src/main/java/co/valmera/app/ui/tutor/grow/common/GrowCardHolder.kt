/*
 * Inflates the grow card layout once per holder and fills its title and image on each bind.
 */
package co.valmera.app.ui.tutor.grow.common

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.utils.ImageUtils

/** A poster or a video template: its image and title. */
class GrowCardHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_grow_card, parent, false)) {
    private val image: ImageView = itemView.findViewById(R.id.cardImage)
    private val title: TextView = itemView.findViewById(R.id.cardTitle)

    /**
     * Sets both views on every call, so a recycled holder never keeps the previous card's title,
     * even when text is null.
     */
    fun bind(text: String?, imageUrl: String?) {
        title.text = text
        // The image goes through ImageUtils, with grow_placeholder passed along with the URL.
        ImageUtils.loadImage(image, imageUrl, R.drawable.grow_placeholder)
    }
}
