/*
 * Binds the posters screen, whose root is a SwipeRefreshLayout holding a tag list, a poster list
 * and an included loading view. inflate inflates without attaching, adds the root itself when
 * asked, then defers to bind. bind checks children in a fixed order and wraps the included view
 * with LayoutGrowErrorBinding.
 */
package databinding;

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

/** Typed references to the views of fragment_posters; bind throws naming the first view missing. */
public final class FragmentPostersBinding implements ViewBinding {
    @NonNull
    private final SwipeRefreshLayout rootView;

    @NonNull
    public final SwipeRefreshLayout swipeRefresh;

    @NonNull
    public final RecyclerView tagsRecycler;

    @NonNull
    public final RecyclerView postersRecycler;

    @NonNull
    public final LayoutGrowErrorBinding loadingLayout;

    private FragmentPostersBinding(@NonNull SwipeRefreshLayout rootView, @NonNull RecyclerView tagsRecycler,
            @NonNull RecyclerView postersRecycler, @NonNull LayoutGrowErrorBinding loadingLayout) {
        this.rootView = rootView;
        // The root also serves as the swipe-refresh field, so swipeRefresh and getRoot() return
        // the same object.
        this.swipeRefresh = rootView;
        this.tagsRecycler = tagsRecycler;
        this.postersRecycler = postersRecycler;
        this.loadingLayout = loadingLayout;
    }

    @Override
    @NonNull
    public SwipeRefreshLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPostersBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false lets the inflater use the parent's layout params without
        // attaching; addView attaches only when asked.
        View root = inflater.inflate(R.layout.fragment_posters, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPostersBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup, so at the throw it names the view whose search
        // failed: with tagsRecycler found and postersRecycler absent, the message names
        // postersRecycler.
        int id = R.id.tagsRecycler;
        RecyclerView tagsRecycler = ViewBindings.findChildViewById(rootView, id);
        if (tagsRecycler != null) {
            id = R.id.postersRecycler;
            RecyclerView postersRecycler = ViewBindings.findChildViewById(rootView, id);
            if (postersRecycler != null) {
                id = R.id.loadingLayout;
                View loadingLayout = ViewBindings.findChildViewById(rootView, id);
                if (loadingLayout != null) {
                    // The root is cast, so a root that isn't a SwipeRefreshLayout fails here with
                    // a ClassCastException.
                    return new FragmentPostersBinding((SwipeRefreshLayout) rootView, tagsRecycler, postersRecycler,
                            LayoutGrowErrorBinding.bind(loadingLayout));
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
