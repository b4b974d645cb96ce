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
 * One enquiry (deeplink paramTwo "<enquiry id>:<caretaker tutor id>", -1 for the user's own centre):
 * its activities, and menu items to add an activity, change the status, add the enquirer as a
 * student and delete the enquiry.
 */
class EnquiryDetailsActivity : BaseActivity(), EnquiryView, EnquiryActivityAdapter.ActivityActionListener {
    private val presenter = AppGraph.getInstance().let {
        EnquiryPresenterImpl<EnquiryView>(it.dataManager, it.schedulerProvider, CompositeDisposable())
    }
    private val adapter by lazy { EnquiryActivityAdapter(this, ArrayList(), presenter) }
    private var enquiryId = 0
    private var caretakerTutorId = -1
    private var enquiry: EnquiryListActivityModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enquiry_details)
        setSupportActionBar(findViewById(R.id.enquiryToolbar))
        val args = (intent.getSerializableExtra(DeeplinkNavigator.EXTRA_DEEPLINK) as DeeplinkModel).paramTwo.split(":")
        enquiryId = args[0].toInt()
        caretakerTutorId = args.getOrNull(1)?.toInt() ?: -1
        presenter.caretakerTutorId = caretakerTutorId
        adapter.setListener(this)
        findViewById<RecyclerView>(R.id.rvActivities).let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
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
            R.id.menuChangeStatus -> choose(EnquiryStatus.values().map { getString(it.label) }) {
                presenter.updateEnquiryStatus(enquiryId, EnquiryStatus.values()[it], caretakerTutorId)
            }
            R.id.menuAddStudent -> presenter.loadBatchList()
            R.id.menuDeleteEnquiry -> AlertDialog.Builder(this).setMessage(R.string.delete_enquiry_confirm)
                .setPositiveButton(android.R.string.ok) { _, _ -> presenter.deleteEnquiry(enquiryId, caretakerTutorId) }
                .setNegativeButton(android.R.string.cancel, null).show()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    private fun choose(items: List<String?>, chosen: (Int) -> Unit) {
        AlertDialog.Builder(this).setItems(items.toTypedArray()) { _, which -> chosen(which) }.show()
    }

    /** Type, then date, then time (not in the past). */
    private fun addActivity() {
        val types = listOf("call", "demo", "counselling", "visit")
        choose(types.map { EnquiryFollowup.valueOfFollowupValue(it, this)?.name }) { type ->
            val day = Calendar.getInstance()
            DatePickerDialog(this, { _, year, month, dayOfMonth ->
                day.set(year, month, dayOfMonth)
                TimePickerDialog(this, { _, hour, minute ->
                    if (presenter.isDateInPast(day, hour, minute)) {
                        showToast(R.string.pick_future_time)
                    } else {
                        day.set(year, month, dayOfMonth, hour, minute, 0)
                        day.set(Calendar.MILLISECOND, 0)
                        presenter.addActivity(enquiryId, EnquiryActivity(types[type], presenter.formatCalendar(day)), caretakerTutorId)
                    }
                }, day.get(Calendar.HOUR_OF_DAY), day.get(Calendar.MINUTE), false).show()
            }, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH)).show()
        }
    }

    override fun onActivitySelected(enquiryActivity: EnquiryActivity) {
        val statuses = listOf("completed", "cancelled")
        choose(listOf(getString(R.string.mark_done), getString(R.string.mark_cancelled))) {
            presenter.updateActivityStatus(enquiryId, enquiryActivity.id, statuses[it], caretakerTutorId)
        }
    }

    override fun showActivities(model: EnquiryListActivityModel?) {
        enquiry = model
        supportActionBar?.title = model?.name
        showStatus(EnquiryStatus.of(model?.status))
        adapter.replaceActivities(model?.activities ?: ArrayList())
    }

    override fun showStatus(status: EnquiryStatus?) {
        findViewById<TextView>(R.id.tvEnquiryStatus).text = status?.let { getString(R.string.enquiry_status, getString(it.label)) }
    }

    /** The batches to add the enquirer to, picked in a dialog. */
    override fun showBatches(list: ArrayList<BatchBaseModel>?) {
        val batches = list ?: return
        val checked = BooleanArray(batches.size)
        AlertDialog.Builder(this).setTitle(R.string.choose_batches)
            .setMultiChoiceItems(batches.map { it.name }.toTypedArray(), checked) { _, which, on -> checked[which] = on }
            .setPositiveButton(android.R.string.ok) { _, _ ->
                presenter.addStudent(enquiry?.name, enquiry?.mobile, ArrayList(batches.filterIndexed { i, _ -> checked[i] }), enquiryId)
            }
            .setNegativeButton(android.R.string.cancel, null).show()
    }

    override fun onStudentAdded() = showToast(R.string.student_added)

    override fun onEnquiryDeleted() = finish()
}
