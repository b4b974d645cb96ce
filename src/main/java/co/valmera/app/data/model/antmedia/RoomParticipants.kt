package co.valmera.app.data.model.antmedia

import co.valmera.app.data.model.hms.HMSMetaDataValues

/** A peer in a live session's room. */
data class RoomParticipants(val connectionID: String?, val name: String?, val studentMetaData: StudentMetaData?)

/** What a student's peer tells the room; handraiseStatus is a HandRaiseStatus name (null: no hand raised). */
data class StudentMetaData(var handraiseStatus: String?)

/** A live session's room as the live media service reports it; peopleCount counts everyone in it, the host too. */
data class LiveRoom(val participants: List<RoomParticipants>?, val metaData: HMSMetaDataValues?, val peopleCount: Int)
