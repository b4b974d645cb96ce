/*
 * Shows a live session's participant list with search, a no-result notice, an empty-room notice
 * and a people count, fed by two view models. RoomViewModel belongs to this fragment and holds the
 * search text, the filtered list and the no-result and no-peer flags. SessionViewModel is shared
 * through the activity and supplies the full participant list, block state, hand-raise counts and
 * the people count. onCreate must create roomViewModel before onCreateView binds the layout, fills
 * the list, wires search and registers observers, and adapter callbacks send block and hand-raise
 * actions back to SessionViewModel.
 */
package co.valmera.app.ui.antmedia.ui.session.fragments

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import extensions.hide
import extensions.show
import co.valmera.app.R
import co.valmera.app.data.model.antmedia.RoomParticipants
import co.valmera.app.data.model.hms.HMSMetaDataValues
import co.valmera.app.ui.antmedia.ui.session.HandRaiseStatus
import co.valmera.app.ui.base.BaseFragment
import core.AppGraph
import bindings.RoomFragmentBinding
import adapters.ParticipantsAdapter
import logging.Logger
import viewmodels.RoomViewModel
import viewmodels.SessionViewModel
import java.util.concurrent.CopyOnWriteArrayList

class LiveSessionRoomFragment : BaseFragment() {
    companion object {
        private const val TAG = "@@RoomFragment"

        fun newInstance() = LiveSessionRoomFragment()
    }

    private lateinit var roomViewModel: RoomViewModel
    /**
     * Taken from the activity's ViewModelProvider, so every fragment of that activity gets this
     * same instance; because it is lazy, the first access must come while the fragment is
     * attached, or requireActivity throws.
     */
    private val sessionViewModel by lazy {
        ViewModelProvider(requireActivity()).get(
            SessionViewModel::class.java
        )
    }

    private lateinit var roomFragmentBinding: RoomFragmentBinding

    /**
     * Built lazily on first use in setupRecyclerView, when sessionViewModel can be read; the
     * second argument is true for anyone who is not a student, and the four function references
     * let each row ask about block and hand-raise state and report changes back here.
     */
    private val participantsAdapter: ParticipantsAdapter by lazy {
        ParticipantsAdapter(
            CopyOnWriteArrayList(),
            !sessionViewModel.isStudent(),
            sessionViewModel.isHandRaiseEnabled(),
            parentFragmentManager,
            this::isBlockedUser,
            this::onBlockStatusUpdate,
            this::isHandRaiseLimitAvailable,
            this::updateHandRaiseCounter
        )
    }

    /**
     * The row is redrawn first; only a status equal to the withdraw name also calls
     * updateHandRaiseCounter(false), a non-mute update, and the `== true` makes a null metadata or
     * null status count as no match.
     */
    private fun onParticipantUpdated(participant: RoomParticipants) {
        participantsAdapter.updateParticipant(participant)
        if (participant.studentMetaData?.handraiseStatus?.equals(HandRaiseStatus.HR_REQ_ACC_WITHDRAW.name) == true) {
            updateHandRaiseCounter(false)
        }
    }

    private fun onBlockedListChanged(metaDataValues: HMSMetaDataValues) {
        // A null blocked list redraws nothing. Each blocked connection ID is matched against every
        // participant, and only matching rows are redrawn, found in the list the adapter shows.
        metaDataValues.blocked?.forEach { blockedConnectionId ->
            sessionViewModel.getParticipants().forEach { participant ->
                if (participant.connectionID == blockedConnectionId) {
                    participantsAdapter.updateParticipant(participant)
                }
            }
        }
    }

    /**
     * The count value is unused: any change reloads the full unfiltered list, and the isAdded
     * check keeps requireActivity from throwing once the fragment is detached.
     */
    private fun onParticipantCountChanged(count: Int?) {
        if (isAdded) {
            requireActivity().runOnUiThread {
                refreshPeerList()
            }
        }
    }

    /**
     * A false value does nothing; a true value replaces the rows with roomViewModel's filtered
     * list on the UI thread.
     */
    private fun onListUpdated(listUpdated: Boolean) {
        if (isAdded && listUpdated) {
            requireActivity().runOnUiThread {
                refreshParticipantList()
            }
        }
    }

    private fun onNoSearchResultChanged(result: Boolean) {
        if (result) {
            show(roomFragmentBinding.llNoSearchResult)
            // The message embeds the current search text through the string's format argument.
            roomFragmentBinding.tvNoSearchDesc.text = getString(
                R.string.live_class_no_result_desc,
                roomViewModel.getSearchText()
            )
        } else {
            hide(roomFragmentBinding.llNoSearchResult)
        }
    }

    private fun onNoPeerJoinedChanged(noPeerJoined: Boolean) {
        if (noPeerJoined) {
            show(roomFragmentBinding.liveClassEmptyChatLayout)
        } else {
            hide(roomFragmentBinding.liveClassEmptyChatLayout)
        }
    }

    /**
     * Checked in order: a hidden count shows the plain label, an adjusted count shows
     * adjustPeopleCount(count, 1), otherwise the raw count; with count 5 and neither flag set,
     * people_count is formatted with 5.
     */
    private fun onPeerCountChanged(count: Int) {
        if (sessionViewModel.isPeopleCountHidden()) {
            roomFragmentBinding.tvPeopleCount.text = getString(R.string.people)
        } else if (sessionViewModel.isAdjustedPeopleCount()) {
            roomFragmentBinding.tvPeopleCount.text =
                String.format(getString(R.string.people_count), sessionViewModel.adjustPeopleCount(count, 1))
        } else {
            roomFragmentBinding.tvPeopleCount.text =
                String.format(getString(R.string.people_count), count)
        }
    }

    /**
     * Closing is requested by TAG through the shared view model; the room-visible flag is cleared
     * only while the fragment is still added.
     */
    private fun onSessionButtonClick(view: View) {
        sessionViewModel.closeFragment(TAG)
        if (isAdded) {
            sessionViewModel.setRoomVisible(false)
        }
    }

    private fun onClearSearchClick(view: View) {
        // Setting empty text fires afterTextChanged, which stores an empty search text and so
        // hides the clear icon too.
        roomFragmentBinding.etSearch.setText("")
        hide(roomFragmentBinding.llNoSearchResult)
    }

    /**
     * A null userId changes nothing; otherwise the block status is stored and only the row at the
     * position given by the adapter is redrawn.
     */
    private fun onBlockStatusUpdate(userId: String?, position: Int, status: String?) {
        userId?.let {
            sessionViewModel.updateBlockStatus(userId, status)
            roomFragmentBinding.rvParticipants.adapter?.notifyItemChanged(position)
        }
    }

    private fun setupRecyclerView() {
        roomFragmentBinding.rvParticipants.layoutManager = LinearLayoutManager(requireActivity()).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        roomFragmentBinding.rvParticipants.setHasFixedSize(true)
        roomFragmentBinding.rvParticipants.adapter = participantsAdapter
        // The first fill uses the full unfiltered list, with checkIfNoPeerJoined passed along as
        // the callback so roomViewModel can recompute its no-peer flag.
        participantsAdapter.updateList(sessionViewModel.getParticipants(), this::checkIfNoPeerJoined)
    }

    private fun setupSearch() {
        roomFragmentBinding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Trimmed before storing, so text of only spaces counts as an empty search and
                // keeps the clear icon hidden.
                roomViewModel.setSearchText(s.toString().trim())
                updateClearSearchVisibility()
            }
        })
        roomFragmentBinding.ivClearSearchText.setOnClickListener {
            onClearSearchClick(it)
        }
    }

    private fun updateClearSearchVisibility() {
        if (roomViewModel.getSearchText().isNotEmpty()) {
            show(roomFragmentBinding.ivClearSearchText)
        } else {
            hide(roomFragmentBinding.ivClearSearchText)
        }
    }

    private fun checkIfNoPeerJoined() {
        roomViewModel.checkIfNoPeerJoined()
    }

    /**
     * Uses the search-filtered list, while refreshPeerList below uses the full list from
     * SessionViewModel.
     */
    private fun refreshParticipantList() {
        participantsAdapter.updateList(roomViewModel.getFilteredParticipants(), this::checkIfNoPeerJoined)
    }

    private fun refreshPeerList() {
        participantsAdapter.updateList(sessionViewModel.getParticipants(), this::checkIfNoPeerJoined)
    }

    private fun updateHandRaiseCounter(isMuteAction: Boolean) {
        sessionViewModel.updateHandRaiseCount(isMuteAction)
    }

    private fun isBlockedUser(userId: String?): Boolean {
        return sessionViewModel.isBlockedUser(userId)
    }

    private fun isHandRaiseLimitAvailable(): Boolean {
        return sessionViewModel.isHandRaiseLimitAvailable()
    }

    private fun observeViewModels() {
        // The participant count comes from the app-wide AppGraph rather than a view model; all
        // seven observers are tied to viewLifecycleOwner, so they stop when the view is destroyed
        // and are registered again each time onCreateView runs.
        AppGraph.getInstance().getParticipantCountLiveData().observe(viewLifecycleOwner) {
            onParticipantCountChanged(it)
        }
        sessionViewModel.getMetaDataValues().observe(viewLifecycleOwner) {
            onBlockedListChanged(it)
        }
        sessionViewModel.getParticipantUpdates().observe(viewLifecycleOwner) {
            onParticipantUpdated(it)
        }
        roomViewModel.getListUpdatedLiveData().observe(viewLifecycleOwner) {
            onListUpdated(it)
        }
        roomViewModel.getNoPeerFoundOnSearchLiveData().observe(viewLifecycleOwner) {
            onNoSearchResultChanged(it)
        }
        roomViewModel.getNoPeerJoinedLiveData().observe(viewLifecycleOwner) {
            onNoPeerJoinedChanged(it)
        }
        sessionViewModel.getPeopleCount().observe(viewLifecycleOwner) {
            onPeerCountChanged(it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.d(TAG, "onCreate: ")
        super.onCreate(savedInstanceState)
        // Injection must finish before viewModelFactory is read below; with this fragment as
        // owner, roomViewModel and its search text outlive a recreated view.
        val component = getFragmentComponent()
        component?.inject(this)
        roomViewModel =
            ViewModelProvider(this, viewModelFactory).get(RoomViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Logger.d(TAG, "onCreateView: ")
        roomFragmentBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.room_fragment,
            container,
            false
        )
        roomFragmentBinding.viewModel = roomViewModel
        roomFragmentBinding.lifecycleOwner = viewLifecycleOwner
        roomFragmentBinding.btnSession.setOnClickListener {
            onSessionButtonClick(it)
        }
        setupRecyclerView()
        setupSearch()
        observeViewModels()
        return roomFragmentBinding.root
    }

    override fun onViewCreated(view: View) {}

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Re-syncs the clear icon with the stored search text, since afterTextChanged is the only
     * other place that updates it.
     */
    override fun onResume() {
        super.onResume()
        updateClearSearchVisibility()
    }
}
