package app.views;

import static app.views.RequiredViews.find;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import co.valmera.app.R;

/**
 * Typed references to fragment_global_folder_structure and its includes: the search box (layoutSearch)
 * and the empty state (layoutErrorState).
 */
public final class FragmentGlobalFolderStructureBinding implements ViewBinding {
    @NonNull private final View rootView;
    @NonNull public final View btnBack;
    @NonNull public final TextView tvFolderName;
    @NonNull public final SearchBox layoutSearch;
    @NonNull public final View layoutNoData;
    @NonNull public final RecyclerView rvData;
    @NonNull public final ErrorState layoutErrorState;
    @NonNull public final View layoutFooter;
    @NonNull public final Button btnSelect;

    private FragmentGlobalFolderStructureBinding(View root) {
        rootView = root;
        btnBack = find(root, R.id.btnBack);
        tvFolderName = find(root, R.id.tvFolderName);
        layoutSearch = new SearchBox(find(root, R.id.layoutSearch));
        layoutNoData = find(root, R.id.layoutNoData);
        rvData = find(root, R.id.rvData);
        layoutErrorState = new ErrorState(find(root, R.id.layoutErrorState));
        layoutFooter = find(root, R.id.layoutFooter);
        btnSelect = find(root, R.id.btnSelect);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentGlobalFolderStructureBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_global_folder_structure, parent, false);
        if (attachToParent) parent.addView(root);
        return new FragmentGlobalFolderStructureBinding(root);
    }

    /** layout_folder_search. */
    public static final class SearchBox {
        @NonNull public final View root;
        @NonNull public final TextView tvHeader;
        @NonNull public final View rlSearch;
        @NonNull public final EditText etSearch;

        SearchBox(View root) {
            this.root = root;
            tvHeader = find(root, R.id.tvHeader);
            rlSearch = find(root, R.id.rlSearch);
            etSearch = find(root, R.id.etSearch);
        }
    }

    /** layout_folder_error_state. */
    public static final class ErrorState {
        @NonNull public final View root;
        @NonNull public final TextView tvErrorDescription;

        ErrorState(View root) {
            this.root = root;
            tvErrorDescription = find(root, R.id.tvErrorDescription);
        }
    }
}
