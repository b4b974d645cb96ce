package co.valmera.app.ui.tutor.grow.videos

import co.valmera.app.ui.base.BaseActivity

/** The user's own videos, opened from the "your videos" emblem. */
class MyVideosActivity : BaseActivity()
