/*
 * Saves the shown photo under the file name the Photo screen was opened with.
 */
package selvalio.us;

import android.view.View;

final class SaveClickListener implements View.OnClickListener {
	final Photo photo;

	SaveClickListener(Photo p) {
		photo = p;
	}

	@Override
	public final void onClick(final View v) {
		photo.saveToFile(photo.fileName);
	}
}
