/*
 * Gives typed access to the views of the categories bottom sheet. inflate hands inflation to
 * Bindings.inflate and builds the binding from the returned root. The constructor looks up the
 * five child views once through Bindings.required.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import co.valmera.app.R;

import static databinding.Bindings.required;

public final class CategoriesBottomSheetBinding implements ViewBinding {
    private final View rootView;
    public final TextView titleText;
    public final ImageView closeButton;
    public final TextView extraSection;
    public final RecyclerView recyclerView;
    public final Button submitButton;

    /**
     * Lookups run in field order against the given root.
     */
    private CategoriesBottomSheetBinding(View root) {
        rootView = root;
        titleText = required(root, R.id.titleText);
        closeButton = required(root, R.id.closeButton);
        extraSection = required(root, R.id.extraSection);
        recyclerView = required(root, R.id.recyclerView);
        submitButton = required(root, R.id.submitButton);
    }

    @Override
    public View getRoot() { return rootView; }

    /**
     * The attach flag is passed through unchanged to Bindings.inflate.
     */
    public static CategoriesBottomSheetBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new CategoriesBottomSheetBinding(Bindings.inflate(inflater, R.layout.categories_bottom_sheet, parent, attachToParent));
    }
}
