package co.valmera.app.data.model.hms

/**
 * A live room's metadata: the blocked connection IDs, the hand-raise setting and limit (accepted hands at a time),
 * and how the people count shows (peopleCountMode HIDDEN, ADJUSTED: less the host, or PLAIN).
 */
data class HMSMetaDataValues(
    val blocked: List<String>?,
    val handRaiseEnabled: Boolean,
    val handRaiseLimit: Int,
    val peopleCountMode: String?
)
