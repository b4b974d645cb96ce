/*
 * Hosts one live session, whose id comes from the deeplink extra's paramTwo. A trial course panel
 * is added on first creation. The room panel is added once, by tag, when the session view model
 * reports the room visible, and the room button shows only while it is hidden. Close events remove
 * any fragment by tag, and the trial panel's container follows the offer visibility. Both view
 * models start loading only after all observers are registered.
 */
package co.valmera.app.ui.antmedia.ui.session

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import co.valmera.app.R
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.antmedia.ui.session.fragments.LiveSessionRoomFragment
import co.valmera.app.ui.antmedia.ui.session.fragments.TrialCourseLiveClassFragment
import co.valmera.app.ui.base.BaseActivity
import extensions.toVisibility
import helpers.DeeplinkNavigator
import viewmodel.LiveSessionViewModel
import viewmodels.SessionViewModel

/**
 * One live session (its id in the deeplink's paramTwo): the room panel, opened once the room is known and closed
 * when the session view model says so (a button opens it again), and the trial course panel, hidden once its offer
 * is closed.
 */
class LiveSessionActivity : BaseActivity() {
    companion object {
        /**
         * Lets the room fragment be found again, both to avoid adding a second copy and so a close
         * event can remove it.
         */
        const val ROOM_TAG = "@@RoomFragment"
    }

    /**
     * Scoped to this activity, so both view models survive recreation and keep their state.
     */
    private val sessionViewModel by lazy { ViewModelProvider(this).get(SessionViewModel::class.java) }
    private val liveSessionViewModel by lazy { ViewModelProvider(this).get(LiveSessionViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_session)
        // A missing extra makes this cast throw, so the deeplink must always be present.
        val sessionId = (intent.getSerializableExtra(DeeplinkNavigator.EXTRA_DEEPLINK) as DeeplinkModel).paramTwo
        // After recreation the fragment manager restores the trial fragment, so adding it again
        // would duplicate it.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.trialCourseContainer, TrialCourseLiveClassFragment.newInstance()).commit()
        }
        val roomButton = findViewById<View>(R.id.btnRoom)
        roomButton.setOnClickListener { sessionViewModel.setRoomVisible(true) }
        sessionViewModel.roomVisible.observe(this) { visible ->
            if (visible && supportFragmentManager.findFragmentByTag(ROOM_TAG) == null) {
                supportFragmentManager.beginTransaction()
                    .add(R.id.roomContainer, LiveSessionRoomFragment.newInstance(), ROOM_TAG).commit()
            }
            // The button is visible exactly when the room is not.
            roomButton.visibility = (!visible).toVisibility()
        }
        // An event whose tag matches no fragment changes nothing.
        sessionViewModel.closeFragmentEvent.observe(this) { tag ->
            supportFragmentManager.findFragmentByTag(tag)?.let {
                supportFragmentManager.beginTransaction().remove(it).commit()
            }
        }
        liveSessionViewModel.offerVisibilityLiveData.observe(this) {
            findViewById<View>(R.id.trialCourseContainer).visibility = it.toVisibility()
        }
        // Both loads use the same session id.
        sessionViewModel.start(sessionId)
        liveSessionViewModel.loadCourseDetails(sessionId)
    }
}
