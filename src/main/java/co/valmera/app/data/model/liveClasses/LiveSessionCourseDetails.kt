package co.valmera.app.data.model.liveClasses

/** The trial course offered in a live session, and whether the session is live. */
data class LiveSessionCourseDetails(val data: LiveSessionData)

data class LiveSessionData(val course: LiveCourse?, val isLive: Boolean)

data class LiveCourse(
    val details: CourseInfo?,
    val durationText: IconText?,
    val resourseDataText: IconText?,
    val metaData: CourseMetaData?
)

data class CourseInfo(val name: String?, val description: String?, val imageUrl: String?)

data class IconText(val iconUrl: String?, val heading: String?, val subHeading: String?)

data class CourseMetaData(val couponEmblem: CouponEmblem?)

data class CouponEmblem(val iconUrl: String?, val text: String?)
