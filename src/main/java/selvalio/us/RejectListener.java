/*
 * Answers the reject button of the request dialog by sending "rj:::" plus the requester's row id
 * through Wait.sendCommand.
 */
package selvalio.us;

import android.content.DialogInterface;

final class RejectListener implements DialogInterface.OnClickListener {
	final WaitHandler owner;
	private final String[] entry;

	RejectListener(WaitHandler handler, String[] arr) {
		owner = handler;
		entry = arr;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.wait.sendCommand("rj:::" + entry[1]);
	}
}
