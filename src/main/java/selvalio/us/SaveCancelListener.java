/*
 * Does nothing on click, so cancelling only closes the save dialog.
 */
package selvalio.us;

import android.content.DialogInterface;

final class SaveCancelListener implements DialogInterface.OnClickListener {
	final SaveDialogListener dialog;

	SaveCancelListener(SaveDialogListener saveDialog) {
		dialog = saveDialog;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {}
}
