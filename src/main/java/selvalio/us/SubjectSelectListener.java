/*
 * Copies the topic string at the selected position from Enter's subject adapter into
 * Enter.subject; clearing the selection keeps the previous topic.
 */
package selvalio.us;

import android.view.View;
import android.widget.AdapterView;

final class SubjectSelectListener implements AdapterView.OnItemSelectedListener {
	final Enter enter;

	SubjectSelectListener(Enter enter) {
		this.enter = enter;
	}

	@Override
	public final void onItemSelected(AdapterView adapter, View v, int position, long id) {
		enter.subject = (String) enter.subjectAdapter.getItem(position);
	}

	@Override
	public final void onNothingSelected(AdapterView adapter) {}
}
