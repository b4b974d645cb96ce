package event

/** A value published once: [status] tells a result from a failure; the content is handed out once. */
class Event<out T>(val status: Boolean, private val content: T) {
    private var handled = false

    fun getContentIfNotHandled(): T? = if (handled) null else content.also { handled = true }

    fun peekContent(): T = content
}
