package app.views;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.valmera.app.R;

/**
 * Typed references to the views of layout_message_editor, the editor that activity_chat_window
 * includes under layoutMessageEditor: the message field and the send button, both required.
 */
public final class MessageEditorBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final EditText messageEditText;

    @NonNull
    public final ImageView sendImage;

    public MessageEditorBinding(
            @NonNull LinearLayout rootView,
            @NonNull EditText messageEditText,
            @NonNull ImageView sendImage) {
        this.rootLayout = rootView;
        this.messageEditText = messageEditText;
        this.sendImage = sendImage;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    /** Looks up each view in turn; the message names the first one missing. */
    @NonNull
    public static MessageEditorBinding bind(@NonNull View rootView) {
        int id = R.id.etMessage;
        EditText messageEditText = ViewBindings.findChildViewById(rootView, id);
        if (messageEditText != null) {
            id = R.id.ivSend;
            ImageView sendImage = ViewBindings.findChildViewById(rootView, id);
            if (sendImage != null) {
                return new MessageEditorBinding((LinearLayout) rootView, messageEditText, sendImage);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
