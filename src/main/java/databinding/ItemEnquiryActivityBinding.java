package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.valmera.app.R;

/** Typed references to the views of item_enquiry_activity; bind throws naming the first missing view. */
public final class ItemEnquiryActivityBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final View viewTypeBackground;
    @NonNull
    public final ImageView ivType;
    @NonNull
    public final TextView tvType;
    @NonNull
    public final TextView tvDate;
    @NonNull
    public final TextView tvTime;
    @NonNull
    public final View viewOptions;

    private ItemEnquiryActivityBinding(LinearLayout rootLayout, View viewTypeBackground, ImageView ivType, TextView tvType,
                                       TextView tvDate, TextView tvTime, View viewOptions) {
        this.rootLayout = rootLayout;
        this.viewTypeBackground = viewTypeBackground;
        this.ivType = ivType;
        this.tvType = tvType;
        this.tvDate = tvDate;
        this.tvTime = tvTime;
        this.viewOptions = viewOptions;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() { return rootLayout; }

    @NonNull
    public static ItemEnquiryActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_enquiry_activity, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ItemEnquiryActivityBinding bind(@NonNull View rootView) {
        int[] ids = {R.id.viewTypeBackground, R.id.ivType, R.id.tvType, R.id.tvDate, R.id.tvTime, R.id.viewOptions};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null)
                throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(ids[i])));
        }
        return new ItemEnquiryActivityBinding((LinearLayout) rootView, views[0], (ImageView) views[1], (TextView) views[2],
                (TextView) views[3], (TextView) views[4], views[5]);
    }
}
