package co.valmera.app.data.model.videostore.course

/** A label drawn from the backend: texts, their colour, background colour and icon. */
class Label(
    val header: String? = null,
    val subHeader: String? = null,
    val color: String? = null,
    val bgColor: String? = null,
    val iconUrl: String? = null
)
