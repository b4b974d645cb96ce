/*
 * Holds the app's shared objects. init builds one graph over the application context, and
 * getInstance returns it but throws until init has run. The schedulers are created with the graph.
 * The DataManager and its Retrofit API are built together the first time dataManager is read, and
 * the view model factory is built on first use and receives the graph itself. The graph also keeps
 * a participant list and a LiveData count of participants, for the panels to share.
 */
package core

import android.content.Context
import co.valmera.app.R
import co.valmera.app.data.network.ApiService
import co.valmera.app.data.network.retrofit.RxErrorHandlingCallAdapterFactory
import data.AppDataManager
import data.DataManager
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import rx.AppSchedulerProvider
import rx.SchedulerProvider

/**
 * The app's object graph: one DataManager over the backend, the schedulers and the view model
 * factory. The backend's base URL is the setting [KEY_BASE_URL] (the backend_base_url resource by default).
 */
class AppGraph private constructor(private val context: Context) {

    /**
     * Created eagerly, unlike dataManager and viewModelFactory, which wait until they are first
     * read.
     */
    val schedulerProvider: SchedulerProvider = AppSchedulerProvider()

    /**
     * createApi runs only here, on the first read, so the base URL and the HTTP client are fixed
     * for the life of this graph.
     */
    val dataManager: DataManager by lazy { AppDataManager(context, createApi()) }

    val viewModelFactory: ViewModelFactory by lazy { ViewModelFactory(this) }

    private fun createApi(): ApiService {
        // A stored setting overrides the resource. The URL is read once, so changing the setting
        // after dataManager is built has no effect on this graph.
        val baseUrl = settings(context).getString(KEY_BASE_URL, null) ?: context.getString(R.string.backend_base_url)
        val auth = Interceptor { chain ->
            val token = dataManager.getAccessToken()
            val request = chain.request().newBuilder()
            if (token != null) request.header("Authorization", "Bearer $token")
            chain.proceed(request.build())
        }
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(OkHttpClient.Builder().addInterceptor(auth).build())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxErrorHandlingCallAdapterFactory())
            .build()
            .create(ApiService::class.java)
    }

    /** The live session on screen: its participants (shared by its panels) and their count as it changes. */
    val participants = java.util.concurrent.CopyOnWriteArrayList<co.valmera.app.data.model.antmedia.RoomParticipants>()
    private val participantCount = androidx.lifecycle.MutableLiveData<Int>()
    /**
     * Returns the MutableLiveData itself, so any caller can post new counts as well as observe
     * them.
     */
    fun getParticipantCountLiveData(): androidx.lifecycle.MutableLiveData<Int> = participantCount

    companion object {
        const val KEY_BASE_URL = "backend_base_url"

        private var instance: AppGraph? = null

        fun settings(context: Context) = context.getSharedPreferences("settings", Context.MODE_PRIVATE)

        /**
         * Each call replaces the stored instance. Passing the application context keeps an
         * Activity from being held by the graph.
         */
        fun init(context: Context): AppGraph = AppGraph(context.applicationContext).also { instance = it }

        /**
         * Throws IllegalStateException if read before init.
         */
        fun getInstance(): AppGraph = instance ?: throw IllegalStateException("AppGraph.init was not called")
    }
}
