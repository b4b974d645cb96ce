/*
 * Chat screen for one contact, built through ChatWindowBinding and titled with the contact's name.
 */
package app.chat.contacts

import android.os.Bundle
import app.views.ChatWindowBinding
import co.valmera.app.data.model.chat.ChatContact
import co.valmera.app.ui.base.BaseActivity

/** The chat with a contact (EXTRA_CONTACT), titled with the contact's name. */
class ChatWindowActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ChatWindowBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The extra must be present and be a ChatContact; otherwise the cast throws.
        binding.chatsTitleText.text = (intent.getSerializableExtra(EXTRA_CONTACT) as ChatContact).name
    }

    companion object {
        const val EXTRA_CONTACT = "param_contact"
    }
}
