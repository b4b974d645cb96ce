/*
 * Takes a VideoTemplate from the intent, titles the screen with it and plays its video URL in a
 * VideoView that fills the content. getIntent builds the matching intent.
 */
package co.valmera.app.ui.tutor.grow.videos

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.VideoView
import co.valmera.app.data.model.grow.videos.VideoTemplate
import co.valmera.app.ui.base.BaseActivity

/** Plays a video template's video. */
class GrowVideoPlayActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The template extra is required, because a missing one fails this non-null cast.
        val template = intent.getSerializableExtra(EXTRA_TEMPLATE) as VideoTemplate
        title = template.title
        val video = VideoView(this)
        setContentView(video)
        video.setVideoURI(Uri.parse(template.videoUrl))
        // Playback starts at once, and starts again from the beginning after each recreation,
        // because a new VideoView is built every time.
        video.start()
    }

    companion object {
        const val EXTRA_TEMPLATE = "template"
        const val EXTRA_SOURCE = "source"
        const val EXTRA_CATEGORY = "category"

        /**
         * Puts the template under EXTRA_TEMPLATE, which is the key onCreate reads back.
         */
        fun getIntent(context: Context, template: VideoTemplate, source: String, category: String?) =
            Intent(context, GrowVideoPlayActivity::class.java)
                .putExtra(EXTRA_TEMPLATE, template)
                .putExtra(EXTRA_SOURCE, source)
                .putExtra(EXTRA_CATEGORY, category)
    }
}
