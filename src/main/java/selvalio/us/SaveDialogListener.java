/*
 * Asks the user to confirm saving the conversation. The save button goes to SaveConfirmListener
 * and the cancel button to SaveCancelListener, and both receive this listener to reach its chat.
 */
package selvalio.us;

import android.app.AlertDialog;
import android.view.View;

final class SaveDialogListener implements View.OnClickListener {
	final Chat chat;

	SaveDialogListener(Chat chat) {
		this.chat = chat;
	}

	@Override
	public final void onClick(View v) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(chat);

		dialog.setTitle(chat.resources.getString(R.string.consave));
		dialog.setMessage(chat.resources.getString(R.string.memory));

		dialog.setNeutralButton(chat.resources.getString(R.string.save), new SaveConfirmListener(this));
		dialog.setNegativeButton(chat.resources.getString(R.string.cacel), new SaveCancelListener(this));
		dialog.create();
		dialog.show();
	}
}
