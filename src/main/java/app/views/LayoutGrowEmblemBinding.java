/*
 * Typed references to layout_grow_emblem: an icon, a header and a sub-header under a LinearLayout
 * root, which is exposed both as the root and as container. bind looks the three views up in that
 * order and throws a NullPointerException naming the first missing one. The root must be a
 * LinearLayout, or the cast throws.
 */
package app.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.valmera.app.R;

/** Typed references to layout_grow_emblem, the "your videos" emblem (its root is the container). */
public final class LayoutGrowEmblemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView headerText;

    @NonNull
    public final TextView subHeaderText;

    private LayoutGrowEmblemBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
            @NonNull TextView headerText, @NonNull TextView subHeaderText) {
        this.rootView = rootView;
        // container and rootView are the same LinearLayout.
        this.container = rootView;
        this.icon = icon;
        this.headerText = headerText;
        this.subHeaderText = subHeaderText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutGrowEmblemBinding bind(@NonNull View rootView) {
        // id tracks the view being looked up, so the final throw names it. For example, with icon
        // present and headerText missing, the message names headerText's resource.
        int id = R.id.icon;
        ImageView icon = ViewBindings.findChildViewById(rootView, id);
        if (icon != null) {
            id = R.id.headerText;
            TextView headerText = ViewBindings.findChildViewById(rootView, id);
            if (headerText != null) {
                id = R.id.subHeaderText;
                TextView subHeaderText = ViewBindings.findChildViewById(rootView, id);
                if (subHeaderText != null) {
                    return new LayoutGrowEmblemBinding((LinearLayout) rootView, icon, headerText, subHeaderText);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
