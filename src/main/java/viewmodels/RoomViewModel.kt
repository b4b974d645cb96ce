package viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.valmera.app.data.model.antmedia.RoomParticipants
import core.AppGraph

/** The room panel's search over the session's participants (held by the app's graph). */
class RoomViewModel(private val graph: AppGraph) : ViewModel() {
    private var searchText = ""
    private var filtered: List<RoomParticipants> = emptyList()
    private val listUpdated = MutableLiveData<Boolean>()
    private val noPeerFoundOnSearch = MutableLiveData<Boolean>()
    private val noPeerJoined = MutableLiveData<Boolean>()

    fun getSearchText() = searchText

    /** Keeps the participants whose name holds the text (any case); an empty text keeps all. */
    fun setSearchText(text: String) {
        searchText = text
        filtered = graph.participants.filter { text.isEmpty() || it.name?.contains(text, ignoreCase = true) == true }
        noPeerFoundOnSearch.value = text.isNotEmpty() && filtered.isEmpty()
        listUpdated.value = true
    }

    fun getFilteredParticipants() = filtered

    fun checkIfNoPeerJoined() {
        noPeerJoined.value = graph.participants.isEmpty()
    }

    fun getListUpdatedLiveData(): LiveData<Boolean> = listUpdated

    fun getNoPeerFoundOnSearchLiveData(): LiveData<Boolean> = noPeerFoundOnSearch

    fun getNoPeerJoinedLiveData(): LiveData<Boolean> = noPeerJoined
}
