package co.valmera.app.data.model.chat;

/** The user's support conversation. */
public class ConversationIdData {
    private String conversationId;

    public String getConversationId() { return conversationId; }
}
