/*
 * Binds each participant in the shared CopyOnWriteArrayList to a row and turns row clicks into
 * calls on the caller's lambdas. Block state, the hand-raise limit, the counter and block changes
 * stay with the caller, which is asked only while binding or clicking. The adapter itself changes
 * one thing: a participant's handraiseStatus when a raised hand is accepted. updateList replaces
 * every row, and updateParticipant replaces one row found by connection id.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.data.model.antmedia.RoomParticipants
import co.valmera.app.ui.antmedia.ui.session.HandRaiseStatus
import extensions.toVisibility
import viewmodels.SessionViewModel
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A live room's participants: name, hand raise (when the session takes them) and, for a tutor, block / unblock
 * and accepting a raised hand while the hand-raise limit has a free slot.
 */
class ParticipantsAdapter(
    private val participants: CopyOnWriteArrayList<RoomParticipants>,
    private val isTutor: Boolean,
    private val isHandRaiseEnabled: Boolean,
    val fragmentManager: FragmentManager,
    private val isBlockedUser: (String?) -> Boolean,
    private val onBlockStatusUpdate: (String?, Int, String?) -> Unit,
    private val isHandRaiseLimitAvailable: () -> Boolean,
    private val updateHandRaiseCounter: (Boolean) -> Unit
) : RecyclerView.Adapter<ParticipantsAdapter.ViewHolder>() {

    /**
     * Views are looked up once per holder. Every bind sets the listeners again, so a recycled row
     * keeps no earlier participant's click.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tvParticipantName)
        val handRaise: TextView = view.findViewById(R.id.tvHandRaise)
        val accept: Button = view.findViewById(R.id.btnAcceptHand)
        val block: Button = view.findViewById(R.id.btnBlock)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_live_participant, parent, false))

    override fun getItemCount() = participants.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val participant = participants[position]
        val status = participant.studentMetaData?.handraiseStatus
        val blocked = isBlockedUser(participant.connectionID)
        holder.name.text = participant.name
        // Shown only when hand raises are on and the status is requested or accepted; a null or
        // other status hides it.
        holder.handRaise.visibility = (isHandRaiseEnabled &&
            (status == HandRaiseStatus.HR_REQ.name || status == HandRaiseStatus.HR_REQ_ACC.name)).toVisibility()
        // Any status but HR_REQ gets the speaking label, even while the view is hidden. For
        // example, HR_REQ_ACC shows speaking.
        holder.handRaise.setText(if (status == HandRaiseStatus.HR_REQ.name) R.string.live_hand_raised else R.string.live_speaking)
        holder.accept.visibility = (isTutor && isHandRaiseEnabled && status == HandRaiseStatus.HR_REQ.name).toVisibility()
        holder.accept.setOnClickListener {
            // The limit is read at click time, not bind time. With a free slot, the shared
            // participant object is marked accepted, the counter goes up and the row rebinds,
            // which hides this button and shows the speaking label. Otherwise only a toast
            // appears.
            if (isHandRaiseLimitAvailable()) {
                participant.studentMetaData?.handraiseStatus = HandRaiseStatus.HR_REQ_ACC.name
                updateHandRaiseCounter(true)
                notifyItemChanged(holder.adapterPosition)
            } else {
                Toast.makeText(it.context, R.string.live_hand_raise_limit, Toast.LENGTH_SHORT).show()
            }
        }
        holder.block.visibility = isTutor.toVisibility()
        holder.block.setText(if (blocked) R.string.live_unblock else R.string.live_block)
        holder.block.setOnClickListener {
            // blocked was read at bind time. The adapter does not redraw after this call, so the
            // label flips only when the row is bound again, for example through updateParticipant.
            onBlockStatusUpdate(participant.connectionID, holder.adapterPosition,
                if (blocked) SessionViewModel.UNBLOCK else SessionViewModel.BLOCK)
        }
    }

    /** Shows the list, then runs the empty check. */
    fun updateList(list: List<RoomParticipants>, checkEmpty: () -> Unit) {
        participants.clear()
        participants.addAll(list)
        notifyDataSetChanged()
        // Runs after the list has been replaced, so any count it reads is the new one.
        checkEmpty()
    }

    /** Redraws the row of the participant's connection, if shown. */
    fun updateParticipant(participant: RoomParticipants) {
        // The first row with the same connection id wins, and two null ids also match. A
        // participant that is not in the list is not added.
        val index = participants.indexOfFirst { it.connectionID == participant.connectionID }
        if (index >= 0) {
            participants[index] = participant
            notifyItemChanged(index)
        }
    }
}
