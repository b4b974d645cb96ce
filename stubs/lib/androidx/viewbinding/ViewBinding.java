// Stand-in for androidx.viewbinding.ViewBinding (androidx.databinding:viewbinding, served by no
// registry): only the member the app's bindings use.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

/** A binding of a layout: gives the layout's root view. */
public interface ViewBinding {
    @NonNull
    View getRoot();
}
