/*
 * Robolectric tests of view binding classes inflated with the app theme. They check that an
 * included layout is exposed as a nested binding whose root is the included view, that each field
 * refers to the view with the expected id, that inflating with attach adds the root to the parent,
 * and that binding a tree missing a required view throws a NullPointerException naming that view's
 * id.
 */
package app.views

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import co.valmera.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BindingsTest {
    /**
     * Wraps the application in AppTheme so that themed attributes in the layouts resolve when they
     * are inflated.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
    private val inflater = LayoutInflater.from(context)

    @Test
    fun chatWindowBindsTheIncludedMessageEditor() {
        val binding = ChatWindowBinding.inflate(inflater)
        val editor = binding.messageEditor
        assertSame(binding.root.findViewById(R.id.layoutMessageEditor), editor.root)
        // The message edit text is a direct child of the included editor's root.
        assertSame(editor.root, editor.messageEditText.parent)
        assertEquals(R.id.recyclerViewMessagesChat, binding.messagesList.id)
        assertEquals(R.id.iv_user_image, binding.userImage.id)
    }

    @Test
    fun testStatsBindsTheBatchTestItemAndThePieChart() {
        val parent = FrameLayout(context)
        val binding = TestStatsBinding.inflate(inflater, parent, true)
        // Inflating with attach set to true places the root as the parent's first child.
        assertSame(binding.root, parent.getChildAt(0))
        assertSame(binding.root.findViewById(R.id.item_batch_tests), binding.batchTestItem.root)
        assertEquals(R.id.tv_test_name, binding.batchTestItem.testNameText.id)
        assertSame(binding.pieChartCard, binding.batchStatsChart.parent)
    }

    @Test
    fun tutorMessageBindsLogoAndText() {
        val root = inflater.inflate(R.layout.item_tutor_message, null, false)
        val binding = TutorMessageBinding.bind(root)
        assertSame(root, binding.root)
        assertEquals(R.id.ivTutorLogo, binding.tutorLogoImage.id)
        assertEquals(R.id.tvMessages, binding.messagesText.id)
    }

    @Test
    fun aMissingViewIsNamed() {
        val root = ConstraintLayout(context)
        // Only the logo view exists, so binding must fail on the missing text view and name it in
        // the message.
        root.addView(ImageView(context).apply { id = R.id.ivTutorLogo })
        val error = assertThrows(NullPointerException::class.java) { TutorMessageBinding.bind(root) }
        assertTrue(error.message, error.message!!.contains("tvMessages"))
    }
}
