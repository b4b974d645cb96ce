package app.views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.valmera.app.R;

/** Typed references to the views of item_chat_contact; bind throws naming the first missing view. */
public final class ChatContactItemBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final ImageView avatar;
    @NonNull
    public final TextView name;
    @NonNull
    public final TextView batch;
    @NonNull
    public final View divider;

    private ChatContactItemBinding(LinearLayout rootLayout, ImageView avatar, TextView name, TextView batch, View divider) {
        this.rootLayout = rootLayout;
        this.avatar = avatar;
        this.name = name;
        this.batch = batch;
        this.divider = divider;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() { return rootLayout; }

    @NonNull
    public static ChatContactItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_chat_contact, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ChatContactItemBinding bind(@NonNull View rootView) {
        int id = R.id.avatar;
        ImageView avatar = ViewBindings.findChildViewById(rootView, id);
        if (avatar != null) {
            id = R.id.name;
            TextView name = ViewBindings.findChildViewById(rootView, id);
            if (name != null) {
                id = R.id.batch;
                TextView batch = ViewBindings.findChildViewById(rootView, id);
                if (batch != null) {
                    id = R.id.divider;
                    View divider = ViewBindings.findChildViewById(rootView, id);
                    if (divider != null) return new ChatContactItemBinding((LinearLayout) rootView, avatar, name, batch, divider);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
