// Stand-in for androidx.databinding.DataBindingUtil (androidx.databinding:databinding-runtime, served by no
// registry): only the member the app calls.
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

public final class DataBindingUtil {
    private DataBindingUtil() {
    }

    /**
     * Inflates a data-bound layout and binds it: the layout's root view is tagged with the name of its binding
     * class (a ViewDataBinding with a constructor taking the root), as the data binding compiler tags roots.
     */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, @LayoutRes int layoutId,
                                                        @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(layoutId, parent, attachToParent);
        if (attachToParent) root = parent.getChildAt(parent.getChildCount() - 1);
        try {
            return (T) Class.forName(String.valueOf(root.getTag())).getConstructor(View.class).newInstance(root);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No binding for layout " + inflater.getContext().getResources()
                    .getResourceName(layoutId), e);
        }
    }
}
