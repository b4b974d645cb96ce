package app.views

import android.view.View
import androidx.viewbinding.ViewBindings

/** A view a binding requires; a missing one throws naming its ID. */
internal fun <T : View> View.required(id: Int): T = ViewBindings.findChildViewById(this, id)
    ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
