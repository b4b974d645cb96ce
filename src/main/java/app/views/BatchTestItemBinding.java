package app.views;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.valmera.app.R;

/**
 * Typed references to the views of item_batch_test, the test header that fragment_test_stats
 * includes under item_batch_tests: the test's name and its batch, both required.
 */
public final class BatchTestItemBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final TextView testNameText;

    @NonNull
    public final TextView batchNameText;

    public BatchTestItemBinding(
            @NonNull LinearLayout rootView,
            @NonNull TextView testNameText,
            @NonNull TextView batchNameText) {
        this.rootLayout = rootView;
        this.testNameText = testNameText;
        this.batchNameText = batchNameText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    /** Looks up each view in turn; the message names the first one missing. */
    @NonNull
    public static BatchTestItemBinding bind(@NonNull View rootView) {
        int id = R.id.tv_test_name;
        TextView testNameText = ViewBindings.findChildViewById(rootView, id);
        if (testNameText != null) {
            id = R.id.tv_batch_name;
            TextView batchNameText = ViewBindings.findChildViewById(rootView, id);
            if (batchNameText != null) {
                return new BatchTestItemBinding((LinearLayout) rootView, testNameText, batchNameText);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
