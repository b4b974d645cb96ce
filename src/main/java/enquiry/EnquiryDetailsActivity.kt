/*
 * Drives the single-enquiry screen in an MVP arrangement: the activity collects choices through
 * list, date, time and multi-choice dialogs and forwards them to EnquiryPresenterImpl, which
 * answers through EnquiryView callbacks such as showActivities, showBatches and onEnquiryDeleted.
 * The enquiry id and caretaker tutor id are parsed once in onCreate and passed with most presenter
 * calls. The last loaded enquiry model is kept so the add-student flow can reuse its name and
 * mobile.
 */
package enquiry

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.enquiry.EnquiryActivity
import co.valmera.app.data.model.enquiry.EnquiryFollowup
import co.valmera.app.data.model.enquiry.EnquiryListActivityModel
import co.valmera.app.data.model.enquiry.EnquiryStatus
import co.valmera.app.ui.base.BaseActivity
import core.AppGraph
import helpers.DeeplinkNavigator
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.util.Calendar

/**
 * One enquiry (deeplink paramTwo "<enquiry id>:<caretaker tutor id>", -1 for the user's own centre)
 * with its activities; menu items add an activity, change the status, add the enquirer as a student,
 * delete the enquiry.
 */
class EnquiryDetailsActivity : BaseActivity(), EnquiryView, EnquiryActivityAdapter.ActivityActionListener {
    /**
     * Built with the activity object, before onCreate, from the shared AppGraph's data manager and
     * schedulers, with its own CompositeDisposable.
     */
    private val presenter = AppGraph.getInstance().let { EnquiryPresenterImpl<EnquiryView>(it.dataManager, it.schedulerProvider, CompositeDisposable()) }
    /**
     * lazy defers creation to its first use in onCreate; the adapter also receives the presenter.
     */
    private val adapter by lazy { EnquiryActivityAdapter(this, ArrayList(), presenter) }
    private var enquiryId = 0
    private var caretakerTutorId = -1
    private var enquiry: EnquiryListActivityModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enquiry_details)
        setSupportActionBar(findViewById(R.id.enquiryToolbar))
        // For paramTwo "42:-1", args is ["42", "-1"], giving enquiryId 42 and caretakerTutorId -1;
        // both parts must parse as Int or toInt throws.
        val args = (intent.getSerializableExtra(DeeplinkNavigator.EXTRA_DEEPLINK) as DeeplinkModel).paramTwo.split(":")
        enquiryId = args[0].toInt()
        caretakerTutorId = args[1].toInt()
        // The presenter keeps the caretaker id as well as receiving it with each call.
        presenter.caretakerTutorId = caretakerTutorId
        adapter.setListener(this)
        findViewById<RecyclerView>(R.id.rvActivities).let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        // Attaching precedes the first load so the presenter has a view to report to.
        presenter.onAttach(this)
        presenter.loadActivities(enquiryId, caretakerTutorId)
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_enquiry, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menuAddActivity -> addActivity()
            // Labels follow EnquiryStatus declaration order, so the tapped index picks the status
            // at that index in values().
            R.id.menuChangeStatus -> choose(EnquiryStatus.values().map { getString(it.label) }) {
                presenter.updateEnquiryStatus(enquiryId, EnquiryStatus.values()[it], caretakerTutorId)
            }
            // Adding a student starts by loading batches; the choice dialog appears later in
            // showBatches.
            R.id.menuAddStudent -> presenter.loadBatchList()
            // Deletion runs only after OK; the screen then closes in onEnquiryDeleted.
            R.id.menuDeleteEnquiry -> AlertDialog.Builder(this).setMessage(R.string.delete_enquiry)
                .setPositiveButton(android.R.string.ok) { _, _ -> presenter.deleteEnquiry(enquiryId, caretakerTutorId) }.show()
            else -> return super.onOptionsItemSelected(item)
        }
        // Each handled item reports true; only unknown ids fall through to the superclass.
        return true
    }

    /**
     * Shows a plain list and calls chosen with the tapped position, 0 for the first item.
     */
    private fun choose(items: List<String?>, chosen: (Int) -> Unit) {
        AlertDialog.Builder(this).setItems(items.toTypedArray()) { _, which -> chosen(which) }.show()
    }

    /** Type, date, then a time not in the past. */
    private fun addActivity() {
        // These raw values go into EnquiryActivity while their EnquiryFollowup names are shown;
        // the shared index ties label to value.
        val types = listOf("call", "demo", "counselling", "visit")
        choose(types.map { EnquiryFollowup.valueOfFollowupValue(it, this)?.name }) { type ->
            val day = Calendar.getInstance()
            // The date picker opens on today; its callback opens a 12-hour time picker set to the
            // current hour and minute, read from day before it changes.
            DatePickerDialog(this, { _, year, month, date ->
                TimePickerDialog(this, { _, hour, minute ->
                    day.set(year, month, date)
                    // day holds the picked date with the current time, and hour and minute go to
                    // the check separately; a time judged past shows a toast and returns without
                    // adding.
                    if (presenter.isDateInPast(day, hour, minute)) return@TimePickerDialog showToast(R.string.pick_future_time)
                    // Seconds and milliseconds are zeroed so the formatted time falls on the
                    // picked minute; month is zero-based in both DatePickerDialog and Calendar.
                    day.set(year, month, date, hour, minute, 0)
                    day.set(Calendar.MILLISECOND, 0)
                    presenter.addActivity(enquiryId, EnquiryActivity(types[type], presenter.formatCalendar(day)), caretakerTutorId)
                }, day.get(Calendar.HOUR_OF_DAY), day.get(Calendar.MINUTE), false).show()
            }, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH)).show()
        }
    }

    override fun onActivitySelected(enquiryActivity: EnquiryActivity) {
        choose(listOf(getString(R.string.mark_done), getString(R.string.mark_cancelled))) {
            // Position 0 maps to "completed", position 1 to "cancelled".
            presenter.updateActivityStatus(enquiryId, enquiryActivity.id, listOf("completed", "cancelled")[it], caretakerTutorId)
        }
    }

    override fun showActivities(model: EnquiryListActivityModel?) {
        enquiry = model
        supportActionBar?.title = model?.name
        // The status is matched by its value; a null model or unknown value clears the status
        // text.
        showStatus(EnquiryStatus.values().firstOrNull { it.value == model?.status })
        // A null model or activity list empties the adapter.
        adapter.replaceActivities(model?.activities ?: ArrayList())
    }

    override fun showStatus(status: EnquiryStatus?) {
        findViewById<TextView>(R.id.tvEnquiryStatus).text = status?.let { getString(it.label) }
    }

    override fun showBatches(list: ArrayList<BatchBaseModel>?) {
        // A null list shows no dialog.
        val batches = list ?: return
        val checked = BooleanArray(batches.size)
        // checked starts all false and mirrors each tick by index; OK sends only ticked batches
        // with the last loaded enquiry's name and mobile, null if none has loaded.
        AlertDialog.Builder(this).setMultiChoiceItems(batches.map { it.name }.toTypedArray(), checked) { _, i, on -> checked[i] = on }
            .setPositiveButton(R.string.add_as_student) { _, _ ->
                presenter.addStudent(enquiry?.name, enquiry?.mobile, ArrayList(batches.filterIndexed { i, _ -> checked[i] }), enquiryId)
            }.show()
    }

    override fun onStudentAdded() = showToast(R.string.student_added)

    /**
     * A delete closes the screen.
     */
    override fun onEnquiryDeleted() = finish()
}
