/*
 * A presenter's lifecycle: attached to its view, later detached.
 */
package mvp

interface MvpPresenter<V : MvpView> {
    fun onAttach(mvpView: V)
    fun onDetach()
}
