/*
 * When the row's button is clicked, sends the server a chat request: rq::: followed by field 1 of
 * the row's entry.
 */
package selvalio.us;

import android.view.View;

final class NewcomerSlotListener implements View.OnClickListener {
	final WaitHandler owner;
	private final String[] entry;

	NewcomerSlotListener(WaitHandler handler, String[] arr) {
		owner = handler;
		entry = arr;
	}

	@Override
	public final void onClick(View v) {
		owner.wait.sendCommand("rq:::" + entry[1]);
	}
}
