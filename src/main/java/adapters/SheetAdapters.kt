/*
 * Three RecyclerView adapters for selection sheets. Categories and subjects share ChoiceHolder,
 * whose row is a single RadioButton or CheckBox built in code with no layout file. Each adapter
 * keeps its own selection for the caller to read after the user picks. Payment methods are plain
 * text rows that pass the tapped method to a callback.
 */
package adapters

import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.bundlerecommendation.GatewayMethodModel
import co.valmera.app.data.model.dynamiccards.courseIn.CategoryItem

class ChoiceHolder(val button: CompoundButton) : RecyclerView.ViewHolder(button)

/** The categories as radio buttons: one can be selected. */
class CategoriesAdapter(
    private val categories: ArrayList<CategoryItem>,
    private val extraParams: HashMap<String, Any?>?
) : RecyclerView.Adapter<ChoiceHolder>() {

    var selectedCategory: CategoryItem? = null
        private set

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ChoiceHolder(RadioButton(parent.context))

    override fun getItemCount() = categories.size

    override fun onBindViewHolder(holder: ChoiceHolder, position: Int) {
        val category = categories[position]
        holder.button.text = category.name
        // Compared by reference. After updateCategories brings new objects, no row is checked,
        // even though selectedCategory still holds the old one.
        holder.button.isChecked = category === selectedCategory
        holder.button.setOnClickListener {
            selectedCategory = category
            // The radio buttons are not in a RadioGroup, so rebinding every row is what unchecks
            // the previous choice.
            notifyDataSetChanged()
        }
    }

    fun updateCategories(list: ArrayList<CategoryItem>) {
        categories.clear()
        categories.addAll(list)
        notifyDataSetChanged()
    }
}

/** The subjects as check boxes: any number can be selected (their ids in selectedSubCategories). */
class SubCategoriesAdapter(private val subCategories: ArrayList<CategoryItem>) : RecyclerView.Adapter<ChoiceHolder>() {

    val selectedSubCategories = ArrayList<Int>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ChoiceHolder(CheckBox(parent.context))

    override fun getItemCount() = subCategories.size

    override fun onBindViewHolder(holder: ChoiceHolder, position: Int) {
        val subject = subCategories[position]
        // Cleared before isChecked is set, so restoring a recycled row's state does not fire the
        // previous row's listener and add or remove the wrong id.
        holder.button.setOnCheckedChangeListener(null)
        holder.button.text = subject.name
        holder.button.isChecked = subject.id in selectedSubCategories
        holder.button.setOnCheckedChangeListener { _, checked ->
            if (checked) selectedSubCategories.add(subject.id) else selectedSubCategories.remove(subject.id)
        }
    }

    fun updateSubCategories(list: ArrayList<CategoryItem>, preselected: List<Int>?) {
        subCategories.clear()
        subCategories.addAll(list)
        selectedSubCategories.clear()
        // A null preselected list leaves nothing selected; otherwise the ids are copied as given.
        preselected?.let { selectedSubCategories.addAll(it) }
        notifyDataSetChanged()
    }
}

class PaymentMethodsAdapter(
    private val methods: ArrayList<GatewayMethodModel>,
    private val onMethodClick: (GatewayMethodModel) -> Unit
) : RecyclerView.Adapter<PaymentMethodsAdapter.Holder>() {

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(TextView(parent.context).apply { setPadding(0, 24, 0, 24) })

    override fun getItemCount() = methods.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val method = methods[position]
        holder.text.text = method.name
        holder.text.setOnClickListener { onMethodClick(method) }
    }
}
