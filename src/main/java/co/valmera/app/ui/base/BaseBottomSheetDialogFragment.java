/*
 * Base bottom sheet. FragmentComponent sets viewModelFactory from the app's graph. A ProgressBar
 * is added once to the dialog's content, centred, and shown or hidden. Messages and errors become
 * toasts, skipped when the text is null or empty or the sheet is detached.
 */
package co.valmera.app.ui.base;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import co.valmera.app.di.FragmentComponent;
import core.AppGraph;
import core.ViewModelFactory;

/** The app's bottom sheets: injection from the app's graph, a loading indicator over the sheet, messages as toasts. */
public class BaseBottomSheetDialogFragment extends BottomSheetDialogFragment {

    /**
     * Public so FragmentComponent.inject can assign it directly.
     */
    public ViewModelFactory viewModelFactory;
    private View progress;

    public ViewModelFactory getViewModelFactory() { return viewModelFactory; }

    public FragmentComponent getFragmentComponent() {
        // A new component on every call, though each one reads the same AppGraph instance.
        return new FragmentComponent(AppGraph.Companion.getInstance());
    }

    public void showLoading() {
        // With no dialog, or no content view in it, showing loading does nothing.
        ViewGroup content = getDialog() == null ? null : getDialog().findViewById(android.R.id.content);
        if (content == null) return;
        // Created and added only once, so repeated calls reuse the same bar.
        if (progress == null) {
            progress = new ProgressBar(requireContext());
            content.addView(progress, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        progress.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        if (progress != null) progress.setVisibility(View.GONE);
    }

    /**
     * Aliases that route to showLoading and hideLoading.
     */
    public void showProgress() { showLoading(); }

    public void hideProgress() { hideLoading(); }

    public void showToast(String message) {
        // getContext() is null once detached, so a late message is dropped.
        if (message != null && !message.isEmpty() && getContext() != null)
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public void showError(String message) { showToast(message); }
}
