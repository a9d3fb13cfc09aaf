/*
 * Sends "f:::" through Chat.sendMessage, then finishes the chat activity, so the message goes out
 * before the screen closes.
 */
package selvalio.us;

import android.content.DialogInterface;

final class ExitConfirmListener implements DialogInterface.OnClickListener {
	final Chat chat;

	ExitConfirmListener(Chat chat) {
		this.chat = chat;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		chat.sendMessage("f:::");
		chat.finish();
	}
}
