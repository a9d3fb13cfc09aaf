/*
 * Records the age chosen in Enter's spinner as the position plus 9, so position 0 gives 9 and
 * position 16 gives 25.
 */
package selvalio.us;

import android.view.View;
import android.widget.AdapterView;

final class AgeSelectListener implements AdapterView.OnItemSelectedListener {
	final Enter enter;

	AgeSelectListener(Enter enter) {
		this.enter = enter;
	}

	@Override
	public final void onItemSelected(AdapterView adapter, View v, int position, long id) {
		enter.age = position + 9;
	}

	@Override
	public final void onNothingSelected(AdapterView adapterview) {}
}
