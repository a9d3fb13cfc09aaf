package selvalio.us;

import android.view.View;
import android.widget.AdapterView;

final class NameSelectListener implements AdapterView.OnItemSelectedListener {
	final Enter enter;

	NameSelectListener(Enter enter) {
		this.enter = enter;
	}

	@Override
	public final void onItemSelected(AdapterView adapter, View v, int position, long id) {
		enter.region = (String) enter.subjectAdapter.getItem(position);
	}

	@Override
	public final void onNothingSelected(AdapterView adapter) {}
}
