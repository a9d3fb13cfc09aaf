/*
 * Shows a grid of the images that sit under the FreeTalk folder on external storage, creating the
 * folder if it is missing. It queries MediaStore for image rows whose file path starts with that
 * folder and hands the cursor to GalleryAdapter. The adapter's click listener returns the chosen
 * path and closes this screen. The cursor stays open for as long as the grid uses it and is closed
 * in onDestroy.
 */
package selvalio.us;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;

public class Gallery extends Activity {
	GalleryAdapter imageAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GridView grid;
		setContentView(R.layout.gallery);

		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/FreeTalk";
		File folder = new File(path);
		if (!folder.exists())
			folder.mkdirs();
		TextView pathText = (TextView) findViewById(R.id.path);
		pathText.setText("Path: " + folder.getAbsolutePath());
		String[] projection = null;
		// In SQL LIKE, "%" matches any ending, so files in subfolders match too, and any "_" in
		// the path matches any single character. The path is passed as a bound argument, not
		// pasted into the SQL.
		String pickImagesPath = path + "/%";
		String selection = MediaStore.Images.Media.DATA + " like ?";
		String[] selectionArgs = new String[] { pickImagesPath };
		String sortOrder = null;

		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

		Cursor cursor = getContentResolver().query(uri, projection, selection,
				selectionArgs, sortOrder);

		// An empty result only adds a note to the path label; the grid is still built with the
		// empty cursor.
		if (cursor.getCount() == 0) {
			pathText.append("/No Picture");
		}

		// create adapter
		imageAdapter = new GalleryAdapter(this, this, cursor);
		// get grid
		grid = (GridView) findViewById(R.id.gridView1);
		grid.setAdapter(imageAdapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The adapter does not close its cursor itself, so it is closed here when the screen is
		// destroyed.
		imageAdapter.getCursor().close();
	}

}
