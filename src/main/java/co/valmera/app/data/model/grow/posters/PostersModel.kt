package co.valmera.app.data.model.grow.posters

/** A page of a tag's posters; toClear says whether it replaces the shown posters (a first page). */
class PostersModel(val data: List<Poster>? = null, val hasMore: Boolean = false, var toClear: Boolean = false)

class Poster(val id: Int = 0, val title: String? = null, val imageUrl: String? = null)
