package co.valmera.app.ui.tutor.grow.videos

import co.valmera.app.R
import co.valmera.app.ui.base.SignedInActivity

/** The user's own videos, opened from the "your videos" emblem. */
class MyVideosActivity : SignedInActivity(R.string.grow_your_videos)
