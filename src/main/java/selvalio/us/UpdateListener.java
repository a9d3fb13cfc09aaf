/*
 * When the version dialog's button is pressed, opens a view intent from Enter using the split
 * version line that EnterHandler hands in; the button index is ignored.
 */
package selvalio.us;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class UpdateListener implements DialogInterface.OnClickListener {
	final EnterHandler handler;
	private final String[] fields;

	UpdateListener(EnterHandler enterHandler, String[] arr) {
		handler = enterHandler;
		fields = arr;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Field 1 of the version line is the address of the new version.
		handler.enter.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fields[1])));
	}
}
