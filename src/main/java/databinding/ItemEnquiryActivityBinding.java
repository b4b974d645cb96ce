/*
 * Binds one row of the enquiry activity list, whose root is a LinearLayout. inflate inflates
 * unattached, optionally attaches, then calls bind. bind fetches the six child views in one
 * ChatContactItemBinding.find call and passes the resulting array to the constructor.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import app.views.ChatContactItemBinding;
import co.valmera.app.R;

/** The views of item_enquiry_activity; bind throws naming the first missing one. */
public final class ItemEnquiryActivityBinding implements ViewBinding {
    public final LinearLayout rootLayout;
    public final View viewTypeBackground;
    public final ImageView ivType;
    public final TextView tvType;
    public final TextView tvDate;
    public final TextView tvTime;
    public final View viewOptions;

    /**
     * The array is read by position: index 0 is viewTypeBackground through index 5 viewOptions,
     * matching the id order in bind; reordering only one side assigns or casts the wrong view.
     */
    private ItemEnquiryActivityBinding(View root, View[] views) {
        // Casting root means bind needs a LinearLayout as the row's root.
        rootLayout = (LinearLayout) root;
        viewTypeBackground = views[0];
        ivType = (ImageView) views[1];
        tvType = (TextView) views[2];
        tvDate = (TextView) views[3];
        tvTime = (TextView) views[4];
        viewOptions = views[5];
    }

    @Override
    @NonNull
    public LinearLayout getRoot() { return rootLayout; }

    public static ItemEnquiryActivityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_enquiry_activity, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static ItemEnquiryActivityBinding bind(View root) {
        return new ItemEnquiryActivityBinding(root, ChatContactItemBinding.find(root,
                R.id.viewTypeBackground, R.id.ivType, R.id.tvType, R.id.tvDate, R.id.tvTime, R.id.viewOptions));
    }
}
