/*
 * Handles the camera choice of the photo dialog by starting an image-capture intent from the chat
 * activity, so the result comes back to that activity under request code 2.
 */
package selvalio.us;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

final class CameraOptionListener implements DialogInterface.OnClickListener {
	final PhotoSendDialogListener dialog;

	CameraOptionListener(PhotoSendDialogListener photoDialog) {
		dialog = photoDialog;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		dialog.chat.startActivityForResult(intent, 2);
	}
}
