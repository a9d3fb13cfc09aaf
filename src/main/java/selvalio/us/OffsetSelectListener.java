package selvalio.us;

import android.view.View;
import android.widget.AdapterView;

final class OffsetSelectListener implements AdapterView.OnItemSelectedListener {
	final Enter enter;

	OffsetSelectListener(Enter enter) {
		this.enter = enter;
	}

	@Override
	public final void onItemSelected(AdapterView adapter, View v, int position, long id) {
		enter.subjectIndex = position + 9;
	}

	@Override
	public final void onNothingSelected(AdapterView adapterview) {}
}
