/*
 * Reads the chat's input field and, when it is not empty, sends its text prefixed with "t:::"
 * through Chat.sendMessage.
 */
package selvalio.us;

import android.view.View;
import android.widget.TextView;

final class SendClickListener implements View.OnClickListener {
	final Chat chat;

	SendClickListener(Chat chat) {
		this.chat = chat;
	}

	@Override
	public final void onClick(View v) {
		String msg = ((TextView) chat.findViewById(R.id.edit_text_out)).getText().toString();
		if (msg.length() > 0) chat.sendMessage("t:::" + msg);
	}
}
