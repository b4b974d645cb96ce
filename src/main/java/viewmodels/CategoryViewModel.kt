/*
 * Fetches the choices offered for a deeplink's first parameter and submits the user's choice as a
 * JSON body, each request on the io scheduler with its result published as a Resource on the ui
 * scheduler. A fetch also rebuilds preselectedSubCategories from the items the backend marks
 * selected, before the list itself is published.
 */
package viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.dynamiccards.courseIn.CategoryItem
import com.google.gson.Gson
import com.google.gson.JsonObject
import data.DataManager
import io.reactivex.rxjava3.disposables.CompositeDisposable
import resource.Resource
import rx.SchedulerProvider

/** The choices a deeplink offers (categories or subjects) and the user's choice, saved by the backend. */
class CategoryViewModel(private val dataManager: DataManager, private val schedulers: SchedulerProvider) : ViewModel() {

    private val disposables = CompositeDisposable()

    val categoriesLiveData = MutableLiveData<Resource<ArrayList<CategoryItem>>>()

    /** The backend's message once a choice is saved. */
    val submitLiveData = MutableLiveData<Resource<String>>()

    /** The ids the user chose before (the loaded items marked selected). */
    var preselectedSubCategories = ArrayList<Int>()

    fun fetchCategories(deeplinkModel: DeeplinkModel?) {
        categoriesLiveData.value = Resource.loading()
        // A null deeplinkModel sends a null paramOne to the fetch.
        disposables.add(dataManager.fetchSheetCategories(deeplinkModel?.paramOne)
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe({ categories ->
                preselectedSubCategories = categories.filter { it.isSelected }.mapTo(ArrayList()) { it.id }
                // Published after preselectedSubCategories is set, so an observer reacting to the
                // list already sees the matching ids.
                categoriesLiveData.value = Resource.success(categories)
            }, { categoriesLiveData.value = Resource.error(Resource.errorOf(it)) }))
    }

    /**
     * For deeplink "X", category 3 and sub-categories [4, 7], the body is
     * {"deeplink":"X","categoryId":3,"subCategoryIds":[4,7]}; when subCategories is null, the
     * subCategoryIds key is left out.
     */
    fun submitCategories(deeplinkModel: DeeplinkModel?, categoryId: Int?, subCategories: ArrayList<Int>?) {
        val body = JsonObject()
        body.addProperty("deeplink", deeplinkModel?.paramOne)
        body.addProperty("categoryId", categoryId)
        subCategories?.let { body.add("subCategoryIds", Gson().toJsonTree(it)) }
        submitLiveData.value = Resource.loading()
        // The success value is the response's "message" field read as a string, or null when the
        // response has no such field.
        disposables.add(dataManager.submitSheetCategories(body)
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe({ submitLiveData.value = Resource.success(it.get("message")?.asString) },
                { submitLiveData.value = Resource.error(Resource.errorOf(it)) }))
    }

    override fun onCleared() = disposables.clear()
}
