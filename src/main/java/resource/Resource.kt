package resource

import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.ResourceStatus

/**
 * A value on its way to the screen: loading, loaded, or failed with an [Error].
 */
data class Resource<out T>(val status: ResourceStatus, val data: T?, val error: Error?) {
    companion object {
        fun <T> success(data: T?): Resource<T> = Resource(ResourceStatus.SUCCESS, data, null)
        fun <T> loading(data: T? = null): Resource<T> = Resource(ResourceStatus.LOADING, data, null)
        fun <T> error(error: Error?, data: T? = null): Resource<T> = Resource(ResourceStatus.ERROR, data, error)

        /** The error a failed call carries: an [ApiError] for a backend answer, else an [ExceptionError]. */
        fun errorOf(throwable: Throwable): Error =
            if (throwable is RetrofitException) ApiError(throwable) else ExceptionError(throwable)

        /** A failure with the error [throwable] makes (none when null). */
        fun <T> failure(throwable: Throwable?): Resource<T> = error(throwable?.let { errorOf(it) })
    }
}

/** An error that carries the failed backend call it came from (code, errorMessage, isRetryable). */
interface ResourceError<out E : RetrofitException> {
    val exception: E?
}

/** The backend answered with an error; errorResponse holds its status code and message. */
class ApiError(override val exception: RetrofitException?) : Error(exception?.message, exception),
    ResourceError<RetrofitException> {
    val errorResponse get() = exception?.errorResponse

    fun getError() = errorResponse
}

class ExceptionError(val exception: Throwable?) : Error(exception?.message, exception)

/** A failure that is not shown to the user. */
class SilentError : Error()
