package app.views;

import static app.views.RequiredViews.find;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import co.valmera.app.R;

/** Typed references to share_test_sheet: a test's name, link, attempts, schedule and share actions. */
public final class ShareTestSheetBinding implements ViewBinding {
    @NonNull private final View rootView;
    @NonNull public final ImageView iconImage;
    @NonNull public final TextView nameText;
    @NonNull public final TextView urlText;
    @NonNull public final View copyButton;
    @NonNull public final TextView attemptsText;
    @NonNull public final TextView timeText;
    @NonNull public final View whatsappButton;
    @NonNull public final View closeButton;

    private ShareTestSheetBinding(View root) {
        rootView = root;
        iconImage = find(root, R.id.ivShareTestIcon);
        nameText = find(root, R.id.tvShareTestName);
        urlText = find(root, R.id.tvShareTestUrl);
        copyButton = find(root, R.id.btnShareTestCopy);
        attemptsText = find(root, R.id.tvShareTestAttempts);
        timeText = find(root, R.id.tvShareTestTime);
        whatsappButton = find(root, R.id.btnShareTestWhatsapp);
        closeButton = find(root, R.id.btnShareTestClose);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ShareTestSheetBinding inflate(@NonNull LayoutInflater inflater) {
        return new ShareTestSheetBinding(inflater.inflate(R.layout.share_test_sheet, null, false));
    }
}
