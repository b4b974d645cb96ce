package databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/** Typed reference to layout_grow_error: a message shown in place of a list that could not load. */
public final class LayoutGrowErrorBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    private LayoutGrowErrorBinding(@NonNull TextView rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutGrowErrorBinding bind(@NonNull View rootView) {
        return new LayoutGrowErrorBinding((TextView) rootView);
    }
}
