/*
 * Does nothing on click, so the dialog simply closes and the chat stays open.
 */
package selvalio.us;

import android.content.DialogInterface;

final class ExitCancelListener implements DialogInterface.OnClickListener {
	final Chat chat;

	ExitCancelListener(Chat chat) {
		this.chat = chat;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {}
}
