package co.valmera.app.data.model.chat

import java.io.Serializable

/** Someone of the organisation the user can chat with; batchData names their batches. */
class ChatContact(val name: String?, val imageUrl: String?, val batchData: String?) : Serializable
