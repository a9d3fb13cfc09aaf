/*
 * Does nothing on click, so choosing later only closes the update dialog.
 */
package selvalio.us;

import android.content.DialogInterface;

final class LaterListener implements DialogInterface.OnClickListener {
	final EnterHandler handler;

	LaterListener(EnterHandler enterHandler) {
		handler = enterHandler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {}
}
