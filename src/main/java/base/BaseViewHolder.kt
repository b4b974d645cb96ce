package base

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A list row's holder (built with the context its views are bound in). */
open class BaseViewHolder(context: Context, itemView: View) : RecyclerView.ViewHolder(itemView)
