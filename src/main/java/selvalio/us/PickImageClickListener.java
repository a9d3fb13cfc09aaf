/*
 * Returns the tapped image's path to the screen that opened Gallery as a "path" extra with
 * RESULT_OK, then closes Gallery.
 */
package selvalio.us;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class PickImageClickListener implements View.OnClickListener {
	final GalleryAdapter adapter;
	private final String path;

	PickImageClickListener(GalleryAdapter a, String s) {
		adapter = a;
		path = s;
	}

	@Override
	public final void onClick(View view) {
		Intent pathData = new Intent();
		pathData.putExtra("path", path);
		adapter.gallery.setResult(Activity.RESULT_OK, pathData);
		adapter.gallery.finish();
	}
}
