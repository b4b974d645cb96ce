package co.valmera.app.ui.tutor.grow.common

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/** The vertical list of the video templates. */
class WrapContentLinearLayoutManager(context: Context) : LinearLayoutManager(context)
