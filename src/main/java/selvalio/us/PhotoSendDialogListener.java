/*
 * Shows a dialog that offers a gallery pick or a camera shot. Both option listeners receive this
 * listener, and CameraOptionListener uses its chat field to start the capture.
 */
package selvalio.us;

import android.app.AlertDialog;
import android.view.View;

final class PhotoSendDialogListener implements View.OnClickListener {
	final Chat chat;

	PhotoSendDialogListener(Chat chat) {
		this.chat = chat;
	}

	@Override
	public final void onClick(View v) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(chat);

		dialog.setTitle(chat.resources.getString(R.string.photosend));
		dialog.setMessage(chat.resources.getString(R.string.lose));

		dialog.setNeutralButton("Gallery (Album)", new GalleryOptionListener(this));
		dialog.setNegativeButton("Camera", new CameraOptionListener(this));
		dialog.create();
		dialog.show();
	}
}
