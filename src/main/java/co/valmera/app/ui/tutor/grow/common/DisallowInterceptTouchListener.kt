package co.valmera.app.ui.tutor.grow.common

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class DisallowInterceptTouchListener : RecyclerView.OnItemTouchListener {
    // Keeps the parent from intercepting touch events meant for this list
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        // Called for every event including the initial down, so ancestors such as swipeRefresh
        // never take a gesture that starts on this list.
        rv.parent.requestDisallowInterceptTouchEvent(true)
        // Returning false leaves the RecyclerView to handle the gesture itself.
        return false
    }

    // Dont care for below methods
    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {

    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {

    }

}
