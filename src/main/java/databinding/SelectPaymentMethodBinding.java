/*
 * Gives typed access to the payment method picker: a close icon and a list. inflate hands
 * inflation to Bindings.inflate and builds the binding from the returned root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import co.valmera.app.R;

import static databinding.Bindings.required;

public final class SelectPaymentMethodBinding implements ViewBinding {
    private final View rootView;
    public final ImageView closeButton;
    public final RecyclerView recyclerView;

    /**
     * Both views are looked up once through Bindings.required.
     */
    private SelectPaymentMethodBinding(View root) {
        rootView = root;
        closeButton = required(root, R.id.closeButton);
        recyclerView = required(root, R.id.recyclerView);
    }

    @Override
    public View getRoot() { return rootView; }

    public static SelectPaymentMethodBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new SelectPaymentMethodBinding(Bindings.inflate(inflater, R.layout.select_payment_method, parent, attachToParent));
    }
}
