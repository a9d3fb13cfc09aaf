/*
 * When the dialog's gallery button is pressed, starts Gallery from the chat for a result with
 * request code 3; the button index is ignored.
 */
package selvalio.us;

import android.content.DialogInterface;
import android.content.Intent;

final class GalleryOptionListener implements DialogInterface.OnClickListener {
	final PhotoSendDialogListener dialog;

	GalleryOptionListener(PhotoSendDialogListener photoDialog) {
		dialog = photoDialog;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		Intent intent = new Intent(dialog.chat, Gallery.class);
		dialog.chat.startActivityForResult(intent, 3);
	}
}
