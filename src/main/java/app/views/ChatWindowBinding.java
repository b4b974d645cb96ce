/*
 * Connects the chat-window layout (R.layout.activity_chat_window) to typed references to its
 * views. inflate builds the view tree with LayoutInflater and hands its root to bind. bind can
 * also be called directly on a tree that is already inflated; it looks up each required child by
 * resource ID in a fixed order and passes the found views to the constructor. The resulting object
 * only holds references and never changes after construction; callers reach the views through its
 * public final fields and the root through getRoot. A required view that cannot be found makes
 * bind throw a NullPointerException naming the missing ID, so no partial binding is ever returned.
 */
package app.views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.valmera.app.R;

import com.github.siyamed.shapeimageview.CircularImageView;

public final class ChatWindowBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final ConstraintLayout pinnedMessageMediaView;

    @NonNull
    public final ConstraintLayout pinnedChatContainer;

    @NonNull
    public final ImageView closePinnedMessageIcon;

    @NonNull
    public final ImageView pinnedMessageIcon;

    @NonNull
    public final ImageView infoImage;

    @NonNull
    public final ImageView backImage;

    @NonNull
    public final ImageView onlineStatusImage;

    @NonNull
    public final ImageView playImage;

    @NonNull
    public final ImageView thumbnailImage;

    @NonNull
    public final ImageView thumbnailVideoImage;

    @NonNull
    public final CircularImageView userImage;

    @NonNull
    public final LinearLayout backImageLayout;

    /**
     * Nested binding for the included layout found under R.id.layoutMessageEditor; the views
     * inside that include are reached through this object's own fields, not through fields of this
     * class.
     */
    @NonNull
    public final MessageEditorBinding messageEditor;

    @NonNull
    public final RelativeLayout nameAndStatusLayout;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final LinearLayout headerContainer;

    @NonNull
    public final LinearLayout pinMessageForTextLayout;

    @NonNull
    public final ImageView pinnedMediaDownloadIcon;

    @NonNull
    public final TextView pinnedMediaFileNameText;

    @NonNull
    public final ImageView pinnedMediaImage;

    @NonNull
    public final TextView pinnedMediaTypeText;

    @NonNull
    public final TextView pinnedMessageText;

    /**
     * Found under R.id.recyclerViewMessagesChat; this class only holds the reference and sets no
     * adapter or layout manager on it.
     */
    @NonNull
    public final RecyclerView messagesList;

    @NonNull
    public final RelativeLayout noMessagesLayout;

    /**
     * Found under R.id.scrollTopToBottom, an ID whose wording differs from the field name, so
     * search by that ID when tracing it in the layout.
     */
    @NonNull
    public final ImageView scrollToBottomImage;

    @NonNull
    public final NestedScrollView scrollViewForText;

    /**
     * Found under R.id.swipeRefreshLayoutChatWindow.
     */
    @NonNull
    public final SwipeRefreshLayout refreshLayout;

    @NonNull
    public final TextView chatsSubTitleText;

    @NonNull
    public final TextView chatsTitleText;

    @NonNull
    public final TextView internetBannerText;

    /**
     * Found under R.id.tvDisappearingGroupExpiresAtText.
     */
    @NonNull
    public final TextView disappearingExpiresText;

    @NonNull
    public final TextView pinnedMessageHeadingText;

    @NonNull
    public final TextView pinnedReadMoreText;

    /**
     * Found under R.id.viewSeparator and typed only as View, so widget-specific methods need a
     * cast by the caller.
     */
    @NonNull
    public final View separatorView;

    /**
     * Parameter order must match the argument order of the call in bind. Many neighbouring
     * parameters share a type, such as runs of ImageView and TextView, so a swap would still
     * compile but wire the wrong view to a field.
     */
    public ChatWindowBinding(
            @NonNull LinearLayout rootLayout,
            @NonNull ConstraintLayout pinnedMessageMediaView,
            @NonNull ConstraintLayout pinnedChatContainer,
            @NonNull CardView thumbnailCard,
            @NonNull ImageView closePinnedMessageIcon,
            @NonNull ImageView pinnedMessageIcon,
            @NonNull ImageView infoImage,
            @NonNull ImageView backImage,
            @NonNull AppCompatImageView chatImageView,
            @NonNull ImageView onlineStatusImage,
            @NonNull ImageView playImage,
            @NonNull ImageView thumbnailImage,
            @NonNull ImageView thumbnailVideoImage,
            @NonNull CircularImageView userImage,
            @NonNull LinearLayout backImageLayout,
            @NonNull RelativeLayout imageLayout,
            @NonNull MessageEditorBinding messageEditor,
            @NonNull RelativeLayout nameAndStatusLayout,
            @NonNull LinearLayout contentLayout,
            @NonNull LinearLayout contentContainerLayout,
            @NonNull LinearLayout headerContainer,
            @NonNull LinearLayout pinMessageForTextLayout,
            @NonNull ImageView pinnedMediaDownloadIcon,
            @NonNull TextView pinnedMediaFileNameText,
            @NonNull ImageView pinnedMediaImage,
            @NonNull TextView pinnedMediaTypeText,
            @NonNull TextView pinnedMessageText,
            @NonNull ProgressBar progressBar,
            @NonNull RecyclerView messagesList,
            @NonNull RelativeLayout noMessagesLayout,
            @NonNull RelativeLayout thumbnailLayout,
            @NonNull ImageView scrollToBottomImage,
            @NonNull NestedScrollView scrollViewForText,
            @NonNull SwipeRefreshLayout refreshLayout,
            @NonNull TextView chatsSubTitleText,
            @NonNull TextView chatsTitleText,
            @NonNull TextView internetBannerText,
            @NonNull Toolbar toolbar,
            @NonNull TextView disappearingExpiresText,
            @NonNull TextView nameText,
            @NonNull TextView noMessagesText,
            @NonNull TextView pinnedMessageHeadingText,
            @NonNull TextView pinnedReadMoreText,
            @NonNull TextView timeText,
            @NonNull TextView tutorText,
            @NonNull TextView videoDurationText,
            @NonNull View separatorView) {
        // Only the parameters that have a matching field are assigned; the others, such as
        // thumbnailCard, toolbar and progressBar, are not kept by this object.
        this.rootLayout = rootLayout;
        this.pinnedMessageMediaView = pinnedMessageMediaView;
        this.pinnedChatContainer = pinnedChatContainer;
        this.closePinnedMessageIcon = closePinnedMessageIcon;
        this.pinnedMessageIcon = pinnedMessageIcon;
        this.infoImage = infoImage;
        this.backImage = backImage;
        this.onlineStatusImage = onlineStatusImage;
        this.playImage = playImage;
        this.thumbnailImage = thumbnailImage;
        this.thumbnailVideoImage = thumbnailVideoImage;
        this.userImage = userImage;
        this.backImageLayout = backImageLayout;
        this.messageEditor = messageEditor;
        this.nameAndStatusLayout = nameAndStatusLayout;
        this.contentLayout = contentLayout;
        this.headerContainer = headerContainer;
        this.pinMessageForTextLayout = pinMessageForTextLayout;
        this.pinnedMediaDownloadIcon = pinnedMediaDownloadIcon;
        this.pinnedMediaFileNameText = pinnedMediaFileNameText;
        this.pinnedMediaImage = pinnedMediaImage;
        this.pinnedMediaTypeText = pinnedMediaTypeText;
        this.pinnedMessageText = pinnedMessageText;
        this.messagesList = messagesList;
        this.noMessagesLayout = noMessagesLayout;
        this.scrollToBottomImage = scrollToBottomImage;
        this.scrollViewForText = scrollViewForText;
        this.refreshLayout = refreshLayout;
        this.chatsSubTitleText = chatsSubTitleText;
        this.chatsTitleText = chatsTitleText;
        this.internetBannerText = internetBannerText;
        this.disappearingExpiresText = disappearingExpiresText;
        this.pinnedMessageHeadingText = pinnedMessageHeadingText;
        this.pinnedReadMoreText = pinnedReadMoreText;
        this.separatorView = separatorView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the stored root, which bind obtained by casting its rootView argument.
        return rootLayout;
    }

    @NonNull
    public static ChatWindowBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the caller must add getRoot to a view
        // hierarchy itself; with a null parent the root's layout_ attributes get no LayoutParams.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChatWindowBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always passes false for attaching, even when attachToParent is true.
        // LayoutInflater.inflate with true returns the parent instead of the new layout root, and
        // bind needs the layout root. Passing parent still lets the root's LayoutParams be
        // generated for that parent.
        View root = inflater.inflate(R.layout.activity_chat_window, parent, false);
        if (attachToParent) {
            // Attaching is done by hand after inflation; parent must be non-null whenever
            // attachToParent is true, because addView is called on it directly.
            parent.addView(root);
        }
        // All child lookups happen in bind, so a layout lacking a required ID fails here with the
        // exception thrown at the end of bind.
        return bind(root);
    }

    @NonNull
    public static ChatWindowBinding bind(@NonNull View rootView) {
        // Holds the ID of the lookup in progress. It is set before each search, so when a search
        // fails and control leaves the block, the exception can name exactly the view that was
        // missing.
        int id;
        // Labeled block: each failed lookup breaks out to the throw after the block, while
        // reaching the return means every view was found, giving one failure path for all lookups.
        missingId: {
            id = R.id.clPinnedMessageMediaView;
            // ViewBindings.findChildViewById searches the descendants of rootView for the ID and
            // returns null when none matches. The generic result is cast to the declared type, so
            // a view of another class under this ID throws ClassCastException rather than taking
            // the missing-ID path.
            ConstraintLayout pinnedMessageMediaView = ViewBindings.findChildViewById(rootView, id);
            if (pinnedMessageMediaView == null) {
                break missingId;
            }

            id = R.id.containerPinnedChat;
            ConstraintLayout pinnedChatContainer = ViewBindings.findChildViewById(rootView, id);
            if (pinnedChatContainer == null) {
                break missingId;
            }

            // Lookups whose result gets no field, like this one, are checked the same way, so
            // removing any of these IDs from the layout also makes bind throw.
            id = R.id.cv_thumbnail;
            CardView thumbnailCard = ViewBindings.findChildViewById(rootView, id);
            if (thumbnailCard == null) {
                break missingId;
            }

            id = R.id.icClosePinnedMessage;
            ImageView closePinnedMessageIcon = ViewBindings.findChildViewById(rootView, id);
            if (closePinnedMessageIcon == null) {
                break missingId;
            }

            id = R.id.icPinnedMessage;
            ImageView pinnedMessageIcon = ViewBindings.findChildViewById(rootView, id);
            if (pinnedMessageIcon == null) {
                break missingId;
            }

            id = R.id.imageViewInfo;
            ImageView infoImage = ViewBindings.findChildViewById(rootView, id);
            if (infoImage == null) {
                break missingId;
            }

            id = R.id.iv_back;
            ImageView backImage = ViewBindings.findChildViewById(rootView, id);
            if (backImage == null) {
                break missingId;
            }

            id = R.id.iv_chat;
            AppCompatImageView chatImageView = ViewBindings.findChildViewById(rootView, id);
            if (chatImageView == null) {
                break missingId;
            }

            id = R.id.iv_online_status;
            ImageView onlineStatusImage = ViewBindings.findChildViewById(rootView, id);
            if (onlineStatusImage == null) {
                break missingId;
            }

            id = R.id.iv_play;
            ImageView playImage = ViewBindings.findChildViewById(rootView, id);
            if (playImage == null) {
                break missingId;
            }

            id = R.id.iv_thumbnail;
            ImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
            if (thumbnailImage == null) {
                break missingId;
            }

            id = R.id.iv_thumbnail_video;
            ImageView thumbnailVideoImage = ViewBindings.findChildViewById(rootView, id);
            if (thumbnailVideoImage == null) {
                break missingId;
            }

            id = R.id.iv_user_image;
            CircularImageView userImage = ViewBindings.findChildViewById(rootView, id);
            if (userImage == null) {
                break missingId;
            }

            id = R.id.layoutBackImage;
            LinearLayout backImageLayout = ViewBindings.findChildViewById(rootView, id);
            if (backImageLayout == null) {
                break missingId;
            }

            id = R.id.layoutImage;
            RelativeLayout imageLayout = ViewBindings.findChildViewById(rootView, id);
            if (imageLayout == null) {
                break missingId;
            }

            id = R.id.layoutMessageEditor;
            // The included editor layout is first located as a plain View; only its presence is
            // checked here.
            View layoutMessageEditor = ViewBindings.findChildViewById(rootView, id);
            if (layoutMessageEditor == null) {
                break missingId;
            }
            // Resolves the include's own children. Any exception thrown inside
            // MessageEditorBinding.bind propagates straight out of this method and never reaches
            // the throw at the end.
            MessageEditorBinding messageEditor = MessageEditorBinding.bind(layoutMessageEditor);

            id = R.id.layoutNameAndStatus;
            RelativeLayout nameAndStatusLayout = ViewBindings.findChildViewById(rootView, id);
            if (nameAndStatusLayout == null) {
                break missingId;
            }

            id = R.id.llContent;
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.llContentContainer;
            LinearLayout contentContainerLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentContainerLayout == null) {
                break missingId;
            }

            id = R.id.llHeaderContainer;
            LinearLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
            if (headerContainer == null) {
                break missingId;
            }

            id = R.id.llPinMessageForText;
            LinearLayout pinMessageForTextLayout = ViewBindings.findChildViewById(rootView, id);
            if (pinMessageForTextLayout == null) {
                break missingId;
            }

            id = R.id.pinnedMediaDownload;
            ImageView pinnedMediaDownloadIcon = ViewBindings.findChildViewById(rootView, id);
            if (pinnedMediaDownloadIcon == null) {
                break missingId;
            }

            id = R.id.pinnedMediaFileName;
            TextView pinnedMediaFileNameText = ViewBindings.findChildViewById(rootView, id);
            if (pinnedMediaFileNameText == null) {
                break missingId;
            }

            id = R.id.pinnedMediaImageView;
            ImageView pinnedMediaImage = ViewBindings.findChildViewById(rootView, id);
            if (pinnedMediaImage == null) {
                break missingId;
            }

            id = R.id.pinnedMediaType;
            TextView pinnedMediaTypeText = ViewBindings.findChildViewById(rootView, id);
            if (pinnedMediaTypeText == null) {
                break missingId;
            }

            id = R.id.pinnedMessageText;
            TextView pinnedMessageText = ViewBindings.findChildViewById(rootView, id);
            if (pinnedMessageText == null) {
                break missingId;
            }

            id = R.id.progressBarChat;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.recyclerViewMessagesChat;
            RecyclerView messagesList = ViewBindings.findChildViewById(rootView, id);
            if (messagesList == null) {
                break missingId;
            }

            id = R.id.rl_no_messages;
            RelativeLayout noMessagesLayout = ViewBindings.findChildViewById(rootView, id);
            if (noMessagesLayout == null) {
                break missingId;
            }

            id = R.id.rl_thumbnail;
            RelativeLayout thumbnailLayout = ViewBindings.findChildViewById(rootView, id);
            if (thumbnailLayout == null) {
                break missingId;
            }

            id = R.id.scrollTopToBottom;
            ImageView scrollToBottomImage = ViewBindings.findChildViewById(rootView, id);
            if (scrollToBottomImage == null) {
                break missingId;
            }

            id = R.id.scrollViewForText;
            NestedScrollView scrollViewForText = ViewBindings.findChildViewById(rootView, id);
            if (scrollViewForText == null) {
                break missingId;
            }

            id = R.id.swipeRefreshLayoutChatWindow;
            SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout == null) {
                break missingId;
            }

            id = R.id.textViewChatsSubTitle;
            TextView chatsSubTitleText = ViewBindings.findChildViewById(rootView, id);
            if (chatsSubTitleText == null) {
                break missingId;
            }

            id = R.id.textViewChatsTitle;
            TextView chatsTitleText = ViewBindings.findChildViewById(rootView, id);
            if (chatsTitleText == null) {
                break missingId;
            }

            id = R.id.textViewInternetBanner;
            TextView internetBannerText = ViewBindings.findChildViewById(rootView, id);
            if (internetBannerText == null) {
                break missingId;
            }

            id = R.id.toolbar;
            // This Toolbar is the androidx.appcompat widget class per the import, so a platform
            // Toolbar under this ID would fail the cast.
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.tvDisappearingGroupExpiresAtText;
            TextView disappearingExpiresText = ViewBindings.findChildViewById(rootView, id);
            if (disappearingExpiresText == null) {
                break missingId;
            }

            id = R.id.tvNameText;
            TextView nameText = ViewBindings.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }

            id = R.id.tv_no_messages;
            TextView noMessagesText = ViewBindings.findChildViewById(rootView, id);
            if (noMessagesText == null) {
                break missingId;
            }

            id = R.id.tvPinnedMessageHeading;
            TextView pinnedMessageHeadingText = ViewBindings.findChildViewById(rootView, id);
            if (pinnedMessageHeadingText == null) {
                break missingId;
            }

            id = R.id.tvPinnedReadMore;
            TextView pinnedReadMoreText = ViewBindings.findChildViewById(rootView, id);
            if (pinnedReadMoreText == null) {
                break missingId;
            }

            id = R.id.tvTime;
            TextView timeText = ViewBindings.findChildViewById(rootView, id);
            if (timeText == null) {
                break missingId;
            }

            id = R.id.tvTutorText;
            TextView tutorText = ViewBindings.findChildViewById(rootView, id);
            if (tutorText == null) {
                break missingId;
            }

            id = R.id.tv_video_duration;
            TextView videoDurationText = ViewBindings.findChildViewById(rootView, id);
            if (videoDurationText == null) {
                break missingId;
            }

            id = R.id.viewSeparator;
            View separatorView = ViewBindings.findChildViewById(rootView, id);
            if (separatorView == null) {
                break missingId;
            }

            // Casts rootView to LinearLayout, so bind must receive the layout's root view; any
            // other view type throws ClassCastException even after every child was found.
            return new ChatWindowBinding((LinearLayout) rootView, pinnedMessageMediaView,
                    pinnedChatContainer, thumbnailCard, closePinnedMessageIcon, pinnedMessageIcon,
                    infoImage, backImage, chatImageView, onlineStatusImage, playImage,
                    thumbnailImage, thumbnailVideoImage, userImage, backImageLayout, imageLayout,
                    messageEditor, nameAndStatusLayout, contentLayout, contentContainerLayout,
                    headerContainer, pinMessageForTextLayout, pinnedMediaDownloadIcon,
                    pinnedMediaFileNameText, pinnedMediaImage, pinnedMediaTypeText,
                    pinnedMessageText, progressBar, messagesList, noMessagesLayout,
                    thumbnailLayout, scrollToBottomImage, scrollViewForText, refreshLayout,
                    chatsSubTitleText, chatsTitleText, internetBannerText, toolbar,
                    disappearingExpiresText, nameText, noMessagesText, pinnedMessageHeadingText,
                    pinnedReadMoreText, timeText, tutorText, videoDurationText, separatorView);
        }
        // Reached only through a break, with id holding the failed lookup. getResourceName turns
        // it into the full resource name, for example "co.valmera.app:id/tvTime" when the tvTime
        // view is absent.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
