/*
 * Serves the request button that an "F" message puts on a row; a tap sends "rq:::" plus that row's
 * id.
 */
package selvalio.us;

import android.view.View;

final class ReplacedSlotListener implements View.OnClickListener {

	final WaitHandler owner;
	private final String[] entry;

	ReplacedSlotListener(WaitHandler handler, String[] arr) {
		owner = handler;
		entry = arr;
	}

	@Override
	public final void onClick(View v) {
		owner.wait.sendCommand("rq:::" + entry[1]);
	}
}
