/*
 * Stores the chosen room as the spinner position minus 1, because position 0 is the prompt and
 * gives -1, and makes Enter's button clickable.
 */
package selvalio.us;

import android.view.View;
import android.widget.AdapterView;

final class RoomSelectListener implements AdapterView.OnItemSelectedListener {
	final Enter enter;

	RoomSelectListener(Enter enter) {
		this.enter = enter;
	}

	@Override
	public final void onItemSelected(AdapterView adapter, View v, int position, long id) {
		enter.roomIndex = position - 1;
		enter.button.setClickable(true);
	}

	@Override
	public final void onNothingSelected(AdapterView adapter) {}
}
