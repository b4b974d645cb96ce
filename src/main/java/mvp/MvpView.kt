package mvp

/** What a presenter asks of its screen. */
interface MvpView {
    fun showLoading()
    fun hideLoading()
    fun showToast(message: String?)
    fun showMessage(message: String?)
    fun onError(message: String?)

    fun showToast(resId: Int)
    fun showMessage(resId: Int)
    fun showRetry(message: String?, retry: Runnable)
}
