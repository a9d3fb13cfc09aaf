/*
 * Answers the accept button of an incoming request dialog by sending "ac:::" plus the requester's
 * row id through Wait.sendCommand.
 */
package selvalio.us;

import android.content.DialogInterface;

final class AcceptListener implements DialogInterface.OnClickListener {
	final WaitHandler owner;
	private final String[] entry;

	AcceptListener(WaitHandler handler, String[] arr) {
		owner = handler;
		entry = arr;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.wait.sendCommand("ac:::" + entry[1]);
	}
}
