package app.views;

import static app.views.RequiredViews.find;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import co.valmera.app.R;

/**
 * Typed references to fragment_free_test and its three includes: the header (layoutHeader), the
 * section bar with total and sort (layoutSection) and the search box (llCommonSearchView).
 */
public final class FragmentFreeTestBinding implements ViewBinding {
    @NonNull public final SwipeRefreshLayout swipeRefresh;
    @NonNull public final NestedScrollView scrollView;
    @NonNull public final Header layoutHeader;
    @NonNull public final Section layoutSection;
    @NonNull public final SearchBox llCommonSearchView;
    @NonNull public final LinearLayout llNoResources;
    @NonNull public final ImageView ivNoResources;
    @NonNull public final TextView tvNoResourcesTitle;
    @NonNull public final TextView tvNoResourcesMessage;
    @NonNull public final RecyclerView recyclerView;

    private FragmentFreeTestBinding(View root) {
        swipeRefresh = (SwipeRefreshLayout) root;
        scrollView = find(root, R.id.scrollView);
        layoutHeader = new Header(find(root, R.id.layoutHeader));
        layoutSection = new Section(find(root, R.id.layoutSection));
        llCommonSearchView = new SearchBox(find(root, R.id.llCommonSearchView));
        llNoResources = find(root, R.id.llNoResources);
        ivNoResources = find(root, R.id.ivNoResources);
        tvNoResourcesTitle = find(root, R.id.tvNoResourcesTitle);
        tvNoResourcesMessage = find(root, R.id.tvNoResourcesMessage);
        recyclerView = find(root, R.id.recyclerView);
    }

    @Override
    @NonNull
    public SwipeRefreshLayout getRoot() {
        return swipeRefresh;
    }

    @NonNull
    public static FragmentFreeTestBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_free_test, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static FragmentFreeTestBinding bind(@NonNull View rootView) {
        return new FragmentFreeTestBinding(rootView);
    }

    /** layout_free_test_header. */
    public static final class Header {
        @NonNull public final View root;
        @NonNull public final View iconBackground;
        @NonNull public final ImageView icon;
        @NonNull public final TextView title;
        @NonNull public final View addButton;
        @NonNull public final View llItemAnnouncementsHeader;

        Header(View root) {
            this.root = root;
            iconBackground = find(root, R.id.headerIconBackground);
            icon = find(root, R.id.headerIcon);
            title = find(root, R.id.headerTitle);
            addButton = find(root, R.id.headerAddButton);
            llItemAnnouncementsHeader = find(root, R.id.llItemAnnouncementsHeader);
        }
    }

    /** layout_free_test_section. */
    public static final class Section {
        @NonNull public final View root;
        @NonNull public final View banner;
        @NonNull public final TextView totalText;
        @NonNull public final View filterIcon;
        @NonNull public final View sortLayout;
        @NonNull public final TextView sortText;

        Section(View root) {
            this.root = root;
            banner = find(root, R.id.sectionBanner);
            totalText = find(root, R.id.sectionTotalText);
            filterIcon = find(root, R.id.sectionFilterIcon);
            sortLayout = find(root, R.id.sectionSortLayout);
            sortText = find(root, R.id.sectionSortText);
        }
    }

    /** layout_common_search_view. */
    public static final class SearchBox {
        @NonNull public final View root;
        @NonNull public final View layoutSearchContainer;
        @NonNull public final TextView tvSearch;
        @NonNull public final View searchButton;
        @NonNull public final SearchView searchView;

        SearchBox(View root) {
            this.root = root;
            layoutSearchContainer = find(root, R.id.layoutSearchContainer);
            tvSearch = find(root, R.id.tvSearch);
            searchButton = find(root, R.id.searchButton);
            searchView = find(root, R.id.searchView);
        }
    }
}
