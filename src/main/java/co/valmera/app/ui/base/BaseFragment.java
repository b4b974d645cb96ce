/*
 * Base fragment. FragmentComponent sets viewModelFactory from the app's graph. onViewCreated fans
 * out to two overridable hooks, always in the same order. Messages become toasts, and loading is
 * passed to the host activity when it implements MvpView. Other members are defaults a subclass
 * overrides.
 */
package co.valmera.app.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import co.valmera.app.di.FragmentComponent;
import core.AppGraph;
import core.ViewModelFactory;

/** The app's fragments: injection from the app's graph, views set up once created, messages as toasts. */
public class BaseFragment extends Fragment {

    /**
     * Public so FragmentComponent.inject can assign it directly.
     */
    public ViewModelFactory viewModelFactory;

    public FragmentComponent getFragmentComponent() {
        return new FragmentComponent(AppGraph.Companion.getInstance());
    }

    public Context getBaseContext() {
        // requireContext throws when the fragment is not attached, so this holds only between
        // attach and detach.
        return requireContext();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The one-argument hook runs before setupViews, so setup can rely on what it prepared.
        onViewCreated(view);
        setupViews(view);
    }

    protected void onViewCreated(View view) {}

    protected void setupViews(View view) {}

    public void showToast(String message) {
        if (message != null && !message.isEmpty() && getContext() != null)
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public void onError(String message) {
        showToast(message);
    }

    /**
     * Defaults to true.
     */
    public boolean canPopBackStack() { return true; }

    public void loadNextPage() {}

    public void setLoading(boolean loading) {
        if (loading) showLoading(); else hideLoading();
    }

    /** Loading is shown by the host activity. */
    public void showLoading() {
        // A host that is not an MvpView shows no loading at all.
        if (getActivity() instanceof mvp.MvpView) ((mvp.MvpView) getActivity()).showLoading();
    }

    public void hideLoading() {
        if (getActivity() instanceof mvp.MvpView) ((mvp.MvpView) getActivity()).hideLoading();
    }

    public boolean isNotRefreshing() { return true; }

    /** The host activity's component (grow screens). */
    public FragmentComponent getActivityComponent() {
        // Only valid inside a GrowActivity; any other host makes this cast throw
        // ClassCastException.
        return ((co.valmera.app.ui.tutor.grow.common.GrowActivity) requireActivity()).getActivityComponent();
    }
}
