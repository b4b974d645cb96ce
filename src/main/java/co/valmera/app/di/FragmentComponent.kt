package co.valmera.app.di

import co.valmera.app.ui.base.BaseFragment
import core.AppGraph

/** Hands a screen what it injects from the app's graph. */
class FragmentComponent(private val graph: AppGraph) {

    fun inject(fragment: BaseFragment) {
        fragment.viewModelFactory = graph.viewModelFactory
    }

    fun inject(sheet: co.valmera.app.ui.base.BaseBottomSheetDialogFragment) {
        sheet.viewModelFactory = graph.viewModelFactory
    }
}
