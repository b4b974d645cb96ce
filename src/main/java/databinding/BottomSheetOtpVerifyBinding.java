/*
 * Gives typed access to the views of the OTP verification bottom sheet. inflate leaves inflation
 * and attaching to Bindings.inflate and passes the root it returns to the private constructor. The
 * constructor resolves each public field once through Bindings.required, so callers read fields
 * instead of searching by id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import co.valmera.app.R;
import co.valmera.app.ui.common.views.StateButton;

import static databinding.Bindings.required;

public final class BottomSheetOtpVerifyBinding implements ViewBinding {
    private final View rootView;
    public final LinearLayout clOtpContainer;
    public final TextView tvTitle;
    public final ImageView ivClose;
    public final TextView tvOtpSentInfo;
    public final EditText etEnterOtp;
    public final TextView tvErrorInfo;
    public final TextView tvResendTimer;
    public final TextView tvResendOtp;
    public final StateButton llVerifyOtp;

    /**
     * Each field is filled from a child of root found by its id, in field order.
     */
    private BottomSheetOtpVerifyBinding(View root) {
        rootView = root;
        clOtpContainer = required(root, R.id.clOtpContainer);
        tvTitle = required(root, R.id.tvTitle);
        ivClose = required(root, R.id.ivClose);
        tvOtpSentInfo = required(root, R.id.tvOtpSentInfo);
        etEnterOtp = required(root, R.id.etEnterOtp);
        tvErrorInfo = required(root, R.id.tvErrorInfo);
        tvResendTimer = required(root, R.id.tvResendTimer);
        tvResendOtp = required(root, R.id.tvResendOtp);
        llVerifyOtp = required(root, R.id.llVerifyOtp);
    }

    /**
     * Returns the view the fields were looked up under.
     */
    @Override
    public View getRoot() { return rootView; }

    /**
     * The binding wraps whatever root Bindings.inflate returns, whether or not it was attached.
     */
    public static BottomSheetOtpVerifyBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new BottomSheetOtpVerifyBinding(Bindings.inflate(inflater, R.layout.bottom_sheet_otp_verify, parent, attachToParent));
    }
}
