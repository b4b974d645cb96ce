/*
 * Typed references to fragment_video_templates, whose SwipeRefreshLayout root is also exposed as
 * swipeRefresh. inflate builds the layout and passes it to bind. bind finds the emblem, the tabs
 * and templates lists and the error layout, and wraps the emblem and error layout in their own
 * bindings. A missing view anywhere, including inside the emblem or error layout, ends binding
 * with a NullPointerException.
 */
package app.views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.valmera.app.R;
import databinding.LayoutGrowErrorBinding;

/** Typed references to the views of fragment_video_templates; bind throws naming the first view missing. */
public final class FragmentVideoTemplatesBinding implements ViewBinding {
    @NonNull
    private final SwipeRefreshLayout rootView;

    @NonNull
    public final SwipeRefreshLayout swipeRefresh;

    @NonNull
    public final LayoutGrowEmblemBinding emblem;

    @NonNull
    public final RecyclerView tabsRecycler;

    @NonNull
    public final RecyclerView templatesRecycler;

    @NonNull
    public final LayoutGrowErrorBinding errorLayout;

    private FragmentVideoTemplatesBinding(@NonNull SwipeRefreshLayout rootView, @NonNull LayoutGrowEmblemBinding emblem,
            @NonNull RecyclerView tabsRecycler, @NonNull RecyclerView templatesRecycler,
            @NonNull LayoutGrowErrorBinding errorLayout) {
        this.rootView = rootView;
        // The same object as rootView, because the root is the refresh layout itself.
        this.swipeRefresh = rootView;
        this.emblem = emblem;
        this.tabsRecycler = tabsRecycler;
        this.templatesRecycler = templatesRecycler;
        this.errorLayout = errorLayout;
    }

    @Override
    @NonNull
    public SwipeRefreshLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentVideoTemplatesBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_video_templates, parent, false);
        // Added by hand after an unattached inflate so that bind receives the layout root. A null
        // parent with attachToParent set throws here.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentVideoTemplatesBinding bind(@NonNull View rootView) {
        // id is updated before each lookup, so when a lookup fails and control falls through to
        // the throw, it still holds that view's id. For example, a missing templatesRecycler
        // leaves id at R.id.templatesRecycler.
        int id = R.id.emblem;
        View emblem = ViewBindings.findChildViewById(rootView, id);
        if (emblem != null) {
            // The emblem is bound at once, so a view missing inside it throws from
            // LayoutGrowEmblemBinding.bind before the lists are looked up.
            LayoutGrowEmblemBinding emblemBinding = LayoutGrowEmblemBinding.bind(emblem);
            id = R.id.tabsRecycler;
            RecyclerView tabsRecycler = ViewBindings.findChildViewById(rootView, id);
            if (tabsRecycler != null) {
                id = R.id.templatesRecycler;
                RecyclerView templatesRecycler = ViewBindings.findChildViewById(rootView, id);
                if (templatesRecycler != null) {
                    id = R.id.errorLayout;
                    View errorLayout = ViewBindings.findChildViewById(rootView, id);
                    if (errorLayout != null) {
                        return new FragmentVideoTemplatesBinding((SwipeRefreshLayout) rootView, emblemBinding,
                                tabsRecycler, templatesRecycler, LayoutGrowErrorBinding.bind(errorLayout));
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
