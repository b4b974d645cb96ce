/*
 * Holds typed references to the trial course panel's views. inflate builds the view tree
 * unattached, attaches it when asked, and hands it to the constructor, which fills each field
 * through find. find searches the root's descendants by id and throws on the first id that is
 * absent. A layout change that drops an id therefore fails when the binding is built, not when the
 * field is first used.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.valmera.app.R;

/** Typed references for fragment_trial_course_live_class (the trial course panel); every view is required. */
public final class FragmentTrialCourseLiveClassBinding implements ViewBinding {
    private final View rootView;
    public final LinearLayout contentLayout;
    public final ImageView courseImage;
    public final TextView courseName;
    public final ImageView closeButton;
    public final TextView courseDescription;
    public final View dividerView;
    public final ImageView durationIcon;
    public final TextView durationHeading;
    public final TextView durationSubHeading;
    public final ImageView resourceIcon;
    public final TextView resourceHeading;
    public final TextView resourceSubHeading;
    public final LinearLayout offerGroup;
    public final ImageView couponIcon;
    public final TextView couponText;
    public final View bottomView;
    public final Button detailsButton;

    /**
     * Lookups run in field order, so when several ids are absent the exception names the earliest,
     * e.g. contentLayout before courseImage.
     */
    private FragmentTrialCourseLiveClassBinding(View rootView) {
        this.rootView = rootView;
        contentLayout = find(rootView, R.id.contentLayout);
        courseImage = find(rootView, R.id.courseImage);
        courseName = find(rootView, R.id.courseName);
        closeButton = find(rootView, R.id.closeButton);
        courseDescription = find(rootView, R.id.courseDescription);
        dividerView = find(rootView, R.id.dividerView);
        durationIcon = find(rootView, R.id.durationIcon);
        durationHeading = find(rootView, R.id.durationHeading);
        durationSubHeading = find(rootView, R.id.durationSubHeading);
        resourceIcon = find(rootView, R.id.resourceIcon);
        resourceHeading = find(rootView, R.id.resourceHeading);
        resourceSubHeading = find(rootView, R.id.resourceSubHeading);
        offerGroup = find(rootView, R.id.offerGroup);
        couponIcon = find(rootView, R.id.couponIcon);
        couponText = find(rootView, R.id.couponText);
        bottomView = find(rootView, R.id.bottomView);
        detailsButton = find(rootView, R.id.detailsButton);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentTrialCourseLiveClassBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                              boolean attachToParent) {
        // Inflating with false uses the parent's layout params but leaves attaching to the addView
        // call below.
        View root = inflater.inflate(R.layout.fragment_trial_course_live_class, parent, false);
        if (attachToParent) parent.addView(root);
        return new FragmentTrialCourseLiveClassBinding(root);
    }

    /**
     * T is inferred from the field being assigned, so a view of another class under a matching id
     * fails with a ClassCastException at that assignment, not inside find.
     */
    private static <T extends View> T find(View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            // getResourceName gives the full package:id/name form, such as
            // <package>:id/courseName, so the message shows which id is absent.
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }
}
