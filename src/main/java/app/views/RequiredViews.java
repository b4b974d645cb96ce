package app.views;

import android.view.View;

import androidx.viewbinding.ViewBindings;

/** Looks up a view that a binding requires; a missing one throws naming its ID. */
final class RequiredViews {
    private RequiredViews() {}

    static <T extends View> T find(View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }
}
