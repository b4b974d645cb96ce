/*
 * Holds a live session's course state for its screens: loadCourseDetails fetches the session's
 * course into courseDetailsLiveData and records isLive, while the screens set the offer
 * visibility, the chosen course and detail clicks. Analytics events carry the chosen course's
 * name.
 */
package viewmodel

import analytics.Analytics
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.valmera.app.data.model.liveClasses.LiveCourse
import co.valmera.app.data.model.liveClasses.LiveSessionCourseDetails
import core.AppGraph
import io.reactivex.rxjava3.disposables.CompositeDisposable
import logging.Logger

/** The trial course offered in a live session (shared by the session's host and its panel). */
class LiveSessionViewModel : ViewModel() {
    /**
     * Dependencies come from the app graph rather than the constructor.
     */
    private val graph = AppGraph.getInstance()
    private val disposables = CompositeDisposable()

    val courseDetailsLiveData = MutableLiveData<LiveSessionCourseDetails>()
    val offerVisibilityLiveData = MutableLiveData<Boolean>()
    val detailsClickEvent = MutableLiveData<LiveCourse?>()
    var isLive = false
    var liveCourseDetails: LiveCourse? = null

    fun loadCourseDetails(sessionId: String) {
        // A failed fetch is only written to the debug log, and the LiveData keeps its last value.
        disposables.add(graph.dataManager.getLiveSessionCourse(sessionId)
            .subscribeOn(graph.schedulerProvider.io())
            .observeOn(graph.schedulerProvider.ui())
            .subscribe({
                // isLive is set before posting, so observers of courseDetailsLiveData already read
                // the new value.
                isLive = it.data.isLive
                courseDetailsLiveData.value = it
            }, { Logger.d("LiveSessionViewModel", "course details: $it") }))
    }

    fun setCourse(course: LiveCourse?) {
        liveCourseDetails = course
    }

    fun setOfferVisibility(visible: Boolean) {
        offerVisibilityLiveData.value = visible
    }

    fun logEvent(name: String) {
        // The course name is null until setCourse is given a course that has details.
        Analytics.logEvent(name, mapOf("course" to liveCourseDetails?.details?.name), null)
    }

    override fun onCleared() {
        disposables.clear()
    }
}
