/*
 * Creates each supported view model from the shared graph. Most constructors receive the graph's
 * DataManager and SchedulerProvider, and RoomViewModel receives the graph itself. Any other class
 * throws IllegalArgumentException.
 */
package core

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import co.valmera.app.ui.common.loginV2.LoginViewModel

/** Builds the app's view models with what the graph holds. */
class ViewModelFactory(private val graph: AppGraph) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val dm = graph.dataManager
        val rx = graph.schedulerProvider
        // The when compares Class objects for equality, so only these exact classes match. A
        // subclass of a listed view model reaches the else branch and throws.
        return when (modelClass) {
            LoginViewModel::class.java -> LoginViewModel(dm, rx)

            freetests.TestViewModel::class.java -> freetests.TestViewModel(dm, rx)
            folders.GlobalFolderStructureViewModel::class.java -> folders.GlobalFolderStructureViewModel(dm, rx)

            // This one is built from the whole graph rather than from the data manager and
            // schedulers.
            viewmodels.RoomViewModel::class.java -> viewmodels.RoomViewModel(graph)

            viewmodels.CategoryViewModel::class.java -> viewmodels.CategoryViewModel(dm, rx)
            verification.OtpVerifyViewModel::class.java -> verification.OtpVerifyViewModel(dm, rx)
            viewmodel.CallbackRequestViewModel::class.java -> viewmodel.CallbackRequestViewModel(dm, rx)

            viewmodel.PostersViewModelV2::class.java -> viewmodel.PostersViewModelV2(dm, rx)
            viewmodel.VideoCollateralViewModel::class.java -> viewmodel.VideoCollateralViewModel(dm, rx)

            else -> throw IllegalArgumentException("Unknown view model $modelClass")
        } as T
    }
}
