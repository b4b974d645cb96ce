/*
 * Binds a small layout with a ConstraintLayout root to its logo image and message text. It has
 * only bind and no inflate, so callers inflate the layout themselves and pass its root in.
 */
package app.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.valmera.app.R;

public final class TutorMessageBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final ImageView tutorLogoImage;

    @NonNull
    public final TextView messagesText;

    public TutorMessageBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ImageView tutorLogoImage,
            @NonNull TextView messagesText) {
        this.rootLayout = rootView;
        this.tutorLogoImage = tutorLogoImage;
        this.messagesText = messagesText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static TutorMessageBinding bind(@NonNull View rootView) {
        // Nested ifs replace the labeled block. id changes only after the first lookup succeeds,
        // so the throw names whichever of the two IDs was missing.
        int id = R.id.ivTutorLogo;
        ImageView tutorLogoImage = ViewBindings.findChildViewById(rootView, id);
        if (tutorLogoImage != null) {
            id = R.id.tvMessages;
            TextView messagesText = ViewBindings.findChildViewById(rootView, id);
            if (messagesText != null) {
                // Casts rootView to ConstraintLayout; a different root type throws
                // ClassCastException.
                return new TutorMessageBinding((ConstraintLayout) rootView, tutorLogoImage,
                        messagesText);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
