/*
 * Gives typed access to the callback-request bottom sheet's views. inflate builds the layout
 * through the shared Bindings helper, then the private constructor looks up each of the ten views
 * by id and throws with the missing view's resource name if any lookup fails. getRoot returns the
 * inflated root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import co.valmera.app.R;

import static databinding.Bindings.required;

public final class BottomSheetCallbackRequestBinding implements ViewBinding {
    /**
     * Every field below is found under this view.
     */
    private final View rootView;
    public final LinearLayout clCallMe;
    public final TextView tvNamaste;
    public final TextView tvServiceTimings;
    public final TextView tvTutorNumber;
    public final Spinner spinnerTutors;
    public final LinearLayout clOkay;
    public final ImageView ivCall;
    public final TextView tvReceivedHeader;
    public final TextView tvReceivedMsgSubHeader;
    public final Button btnCallMe;

    /**
     * Lookups run in field order, so the first absent id is the one reported and no binding is
     * built.
     */
    private BottomSheetCallbackRequestBinding(View root) {
        rootView = root;
        clCallMe = required(root, R.id.clCallMe);
        tvNamaste = required(root, R.id.tvNamaste);
        tvServiceTimings = required(root, R.id.tvServiceTimings);
        tvTutorNumber = required(root, R.id.tvTutorNumber);
        spinnerTutors = required(root, R.id.spinnerTutors);
        clOkay = required(root, R.id.clOkay);
        ivCall = required(root, R.id.ivCall);
        tvReceivedHeader = required(root, R.id.tvReceivedHeader);
        tvReceivedMsgSubHeader = required(root, R.id.tvReceivedMsgSubHeader);
        btnCallMe = required(root, R.id.btnCallMe);
    }

    @Override
    public View getRoot() { return rootView; }

    /**
     * With attachToParent true, parent must be non-null because Bindings.inflate calls
     * parent.addView on it.
     */
    public static BottomSheetCallbackRequestBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new BottomSheetCallbackRequestBinding(Bindings.inflate(inflater, R.layout.bottom_sheet_callback_request, parent, attachToParent));
    }
}
