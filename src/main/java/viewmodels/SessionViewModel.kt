package viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.valmera.app.data.model.antmedia.LiveRoom
import co.valmera.app.data.model.antmedia.RoomParticipants
import co.valmera.app.data.model.hms.HMSMetaDataValues
import co.valmera.app.ui.antmedia.ui.session.HandRaiseStatus
import co.valmera.app.utils.AppConstants
import com.google.gson.Gson
import core.AppGraph
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

/**
 * One live session, shared by its host's panels: keeps the room (participants, metadata, people count) in step
 * with the live media service by asking it every [POLL_MS], counts accepted hand raises against the limit, and
 * blocks / unblocks peers. Its data comes from the app's graph.
 */
class SessionViewModel : ViewModel() {
    companion object {
        const val POLL_MS = 500L
        const val BLOCK = "BLOCK"
        const val UNBLOCK = "UNBLOCK"
    }

    private val graph = AppGraph.getInstance()
    private val disposables = CompositeDisposable()
    private val gson = Gson()
    private val metaData = MutableLiveData<HMSMetaDataValues>()
    private val participantUpdates = MutableLiveData<RoomParticipants>()
    private val peopleCount = MutableLiveData<Int>()
    private val blocked = mutableSetOf<String>()
    /** Each participant as the service last sent it, so that only its changes are passed on. */
    private var sent = emptyMap<String?, String>()
    private var handRaiseCount = -1
    private var sessionId: String? = null

    /** The tag of a panel to close. */
    val closeFragmentEvent = MutableLiveData<String>()
    /** Whether the room panel shows; it opens once the room is first known. */
    val roomVisible = MutableLiveData<Boolean>()

    fun start(sessionId: String) {
        if (this.sessionId != null) return
        this.sessionId = sessionId
        disposables.add(Observable.interval(0, POLL_MS, TimeUnit.MILLISECONDS, graph.schedulerProvider.computation())
            .concatMapMaybe { graph.dataManager.getLiveRoom(sessionId).toMaybe().onErrorComplete() }
            .observeOn(graph.schedulerProvider.ui())
            .subscribe { applyRoom(it) })
    }

    private fun applyRoom(room: LiveRoom) {
        val fresh = room.participants.orEmpty()
        val json = fresh.associate { it.connectionID to gson.toJson(it) }
        val shown = graph.participants.associateBy { it.connectionID }
        // A participant the service reports unchanged keeps the object shown (and what was done to it here).
        val list = fresh.map { if (sent[it.connectionID] == json[it.connectionID]) shown[it.connectionID] ?: it else it }
        val changed = fresh.filter { it.connectionID in sent && sent[it.connectionID] != json[it.connectionID] }
        val joinedOrLeft = json.keys != sent.keys
        sent = json
        graph.participants.clear()
        graph.participants.addAll(list)
        if (handRaiseCount < 0) handRaiseCount = list.count { it.studentMetaData?.handraiseStatus == HandRaiseStatus.HR_REQ_ACC.name }
        val metaChanged = room.metaData != metaData.value
        if (metaChanged) setMetaData(room.metaData)
        if (metaChanged || room.peopleCount != peopleCount.value) peopleCount.value = room.peopleCount
        if (joinedOrLeft) graph.getParticipantCountLiveData().value = list.size
        changed.forEach { participantUpdates.value = it }
        if (roomVisible.value == null) roomVisible.value = true
    }

    private fun setMetaData(values: HMSMetaDataValues?) {
        blocked.clear()
        values?.blocked?.let { blocked.addAll(it) }
        metaData.value = values
    }

    fun getParticipants(): List<RoomParticipants> = graph.participants

    fun getMetaDataValues(): LiveData<HMSMetaDataValues> = metaData

    fun getParticipantUpdates(): LiveData<RoomParticipants> = participantUpdates

    fun getPeopleCount(): LiveData<Int> = peopleCount

    fun isStudent() = graph.dataManager.userType == AppConstants.UserType.STUDENT.value

    fun isHandRaiseEnabled() = metaData.value?.handRaiseEnabled == true

    fun isHandRaiseLimitAvailable() = handRaiseCount < (metaData.value?.handRaiseLimit ?: 0)

    /** A mute action is the tutor's switch of a raised hand's mic, which takes a slot; anything else frees one. */
    fun updateHandRaiseCount(isMuteAction: Boolean) {
        handRaiseCount = if (isMuteAction) handRaiseCount + 1 else maxOf(handRaiseCount - 1, 0)
    }

    fun isBlockedUser(userId: String?) = userId in blocked

    /** Shown at once; the service's answer then redraws the blocked rows (a failure restores what it last sent). */
    fun updateBlockStatus(userId: String, status: String?) {
        if (status == BLOCK) blocked.add(userId) else blocked.remove(userId)
        disposables.add(graph.dataManager.updateBlockStatus(sessionId, userId, status)
            .subscribeOn(graph.schedulerProvider.io())
            .observeOn(graph.schedulerProvider.ui())
            .subscribe({ setMetaData(it) }, { setMetaData(metaData.value) }))
    }

    fun isPeopleCountHidden() = metaData.value?.peopleCountMode == "HIDDEN"

    fun isAdjustedPeopleCount() = metaData.value?.peopleCountMode == "ADJUSTED"

    /** The count less the hosts in it. */
    fun adjustPeopleCount(count: Int, hosts: Int) = maxOf(count - hosts, 0)

    fun closeFragment(tag: String) {
        closeFragmentEvent.value = tag
    }

    fun setRoomVisible(visible: Boolean) {
        roomVisible.value = visible
    }

    override fun onCleared() {
        disposables.clear()
    }
}
