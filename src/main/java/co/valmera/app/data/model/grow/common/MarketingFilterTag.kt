package co.valmera.app.data.model.grow.common

/** A filter chip of the grow screens: a poster tag (by id) or a video template category. */
class MarketingFilterTag(val id: Int = 0, val name: String? = null, val category: String? = null, var isSelected: Boolean = false)

class PosterFilterTagsResponseModel(val marketingFilterTags: List<MarketingFilterTag>? = null)
