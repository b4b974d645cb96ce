package co.valmera.app.ui.antmedia.ui.session

/** A student's hand raise: raised, accepted by the tutor (a slot taken), withdrawn after it was accepted. */
enum class HandRaiseStatus { HR_REQ, HR_REQ_ACC, HR_REQ_ACC_WITHDRAW }
