/*
 * Robolectric tests of the chat contacts screen, run against a BackendRule server after logging
 * in. They check that the organisation's contacts show in order, each with its batch text, an
 * initial-letter avatar and a divider on every row but the last. They also check that search
 * matches name or batch regardless of case, that it filters data that replaces the list, and that
 * a click opens the chat window for the row actually shown.
 */
package app.chat.contacts

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.views.ChatContactItemBinding
import co.valmera.app.R
import co.valmera.app.data.model.chat.ChatContact
import co.valmera.app.utils.ImageUtils
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import support.BackendRule
import support.logIn
import support.retryAfter
import support.openTab
import support.rows
import support.waitFor

@RunWith(RobolectricTestRunner::class)
class ChatContactsTest {
    @get:Rule
    val server = BackendRule()

    /**
     * Binds each laid-out row to ChatContactItemBinding so the tests can read its views by name.
     */
    private fun RecyclerView.contacts() = rows().map { ChatContactItemBinding.bind(it) }

    @Test
    fun contactsOfTheOrganisationShowAfterARetry() {
        server.logIn("9000000001")
        lateinit var activity: ChatContactsActivity
        // The activity is assigned inside the lambda handed to retryAfter and is read only after
        // that call returns.
        retryAfter({ activity = openTab(server, "Contacts") })

        val list = activity.findViewById<RecyclerView>(R.id.rvContacts)
        // Loading is asynchronous, so the rows are read only once all three contacts are in the
        // adapter.
        waitFor { list.adapter!!.itemCount == 3 }
        val rows = list.contacts()
        assertEquals(listOf("Anil Kumar", "Bela Shah", "Chitra Iyer"), rows.map { it.name.text.toString() })
        assertEquals("Physics 12B, Algebra 10A", rows[1].batch.text.toString())
        // The avatar is an InitialDrawable holding the first letter of the row's name, here "B"
        // for the second contact.
        assertEquals("B", (rows[1].avatar.drawable as ImageUtils.InitialDrawable).initial)
        // Every row shows a divider except the last.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE), rows.map { it.divider.visibility })
    }

    @Test
    fun searchFiltersByNameOrBatchAlsoOnNewDataAndAClickOpensTheShownContact() {
        server.logIn("9000000001")
        val activity = openTab<ChatContactsActivity>(server, "Contacts")
        val list = activity.findViewById<RecyclerView>(R.id.rvContacts)
        val search = activity.findViewById<EditText>(R.id.etSearch)
        fun shown() = list.contacts().map { it.name.text.toString() }
        waitFor { list.adapter!!.itemCount == 3 }

        // The upper-case "ALGEBRA" matches the batch text of two rows, which shows that search
        // covers batch as well as name and ignores case.
        search.setText("ALGEBRA")
        waitFor { shown() == listOf("Anil Kumar", "Bela Shah") }
        search.setText("chitra")
        waitFor { shown() == listOf("Chitra Iyer") }

        // Replaces the data while "chitra" is still typed: the new list shows in full at once, and
        // only the next typed text filters it, leaving one match for "chit".
        activity.showContacts(arrayListOf(ChatContact("Zoya Ali", null, "Algebra 10B"), ChatContact("Chitra Sen", null, "Biology")))
        assertEquals(listOf("Zoya Ali", "Chitra Sen"), shown())
        search.setText("chit")
        waitFor { shown() == listOf("Chitra Sen") }

        // The first row shown is the filtered match, not the first item of the full list, so the
        // chat window must open for that contact.
        list.rows()[0].performClick()
        val window = Robolectric.buildActivity(ChatWindowActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        assertEquals("Chitra Sen", window.findViewById<TextView>(R.id.textViewChatsTitle).text.toString())
    }
}
