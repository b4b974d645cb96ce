package co.valmera.app.data.model.grow.videos

import co.valmera.app.data.model.grow.common.MarketingFilterTag
import co.valmera.app.data.model.videostore.course.Label
import java.io.Serializable

class VideoCollateralFiltersResponse(val videoFilters: VideoFilters? = null)

/** The template categories, and the "your videos" emblem with the user's video count. */
class VideoFilters(
    val templateCategories: List<MarketingFilterTag>? = null,
    val emblem: Label? = null,
    val userVideoCount: Int? = null
)

/** A page of a category's templates; toClear says whether it replaces the shown ones (a first page). */
class VideoTemplates(val videoTemplates: List<VideoTemplate>? = null, val hasMore: Boolean = false, var toClear: Boolean = false)

class VideoTemplate(val id: Int = 0, val title: String? = null, val thumbnailUrl: String? = null, val videoUrl: String? = null) :
    Serializable
