/*
 * Holds the views of one chat contact row. bind finds avatar, name, batch and divider in that
 * order through find, and the constructor reads them back by array index, so the order in bind and
 * the indexes must agree. inflate builds the row and then binds it.
 */
package app.views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.valmera.app.R;

/** The views of item_chat_contact; bind throws naming the first missing one. */
public final class ChatContactItemBinding implements ViewBinding {
    public final LinearLayout rootLayout;
    public final ImageView avatar;
    public final TextView name;
    public final TextView batch;
    public final View divider;

    private ChatContactItemBinding(View root, View[] views) {
        rootLayout = (LinearLayout) root;
        avatar = (ImageView) views[0];
        name = (TextView) views[1];
        batch = (TextView) views[2];
        divider = views[3];
    }

    @Override
    @NonNull
    public LinearLayout getRoot() { return rootLayout; }

    public static ChatContactItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached and then added by hand, because inflating with attach returns the
        // parent while bind needs the row root. When attachToParent is true, parent must not be
        // null.
        View root = inflater.inflate(R.layout.item_chat_contact, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static ChatContactItemBinding bind(View root) {
        return new ChatContactItemBinding(root, find(root, R.id.avatar, R.id.name, R.id.batch, R.id.divider));
    }

    /** The views with these ids under root, in order. */
    public static View[] find(View root, int... ids) {
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(root, ids[i]);
            // Stops at the first missing id, so the message names only that view. The root must
            // also be a LinearLayout, or the constructor's cast throws.
            if (views[i] == null)
                throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(ids[i])));
        }
        return views;
    }
}
