/*
 * Shows a photo fetched from the server and lets the user save it. onCreate reads the "filename"
 * extra, shows a spinner dialog and starts a DownloadThread. That thread fills `bitmap` and sends
 * codes to PhotoHandler, which shows the image and dismisses the dialog. The save button writes
 * `bitmap` as JPEG into the FreeTalk folder under the same name. onPause dismisses the dialog,
 * recycles the bitmap and finishes, so leaving the screen always ends it.
 */
package selvalio.us;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

public class Photo extends Activity {
	ImageView imageView;
	Button saveButton;
	ProgressDialog progressDialog;
	/**
	 * Assigned by DownloadThread on its own thread, and null until decoding finishes. onPause
	 * recycles it and sets it back to null.
	 */
	Bitmap bitmap;
	String fileName;
	Resources resources;

	boolean debugEnabled = false;
	String tag = "SELVALIO_WAIT";

	/**
	 * Writes at JPEG quality 100 and shows a toast for success or failure. Exceptions are only
	 * printed, with no toast.
	 */
	final void saveToFile(String fileName) {
		File file;
		String strDirectoryPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		strDirectoryPath += "/FreeTalk";
		File folder = new File(strDirectoryPath);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		file = new File(strDirectoryPath, fileName);
		try {
			// The canonical prefix check stops names like "../x.jpg" from leaving the folder. The
			// trailing separator keeps a sibling such as "FreeTalkX" from passing. With no bitmap
			// yet, nothing is written either.
			String basePath = folder.getCanonicalPath() + File.separator;
			if (bitmap == null || !file.getCanonicalPath().startsWith(basePath)) {
				Toast.makeText(this, "Photo saving error", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			FileOutputStream fos = new FileOutputStream(file);
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
				Toast.makeText(this, resources.getString(R.string.saved),
						Toast.LENGTH_SHORT).show();
			} else
				Toast.makeText(this, "Photo saving error", Toast.LENGTH_SHORT)
						.show();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	Handler handler = new PhotoHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo);

		resources = getResources();
		imageView = (ImageView) findViewById(R.id.photoImage);
		// One name serves two uses: "a.jpg" is requested from the server as "down:::a.jpg" and
		// saved as FreeTalk/a.jpg.
		fileName = getIntent().getStringExtra("filename");

		saveButton = (Button) findViewById(R.id.savebutton);
		saveButton.setOnClickListener(new SaveClickListener(this));

		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("Loading...");
		progressDialog.show();

		Thread downloadThread = new DownloadThread(this, fileName);
		downloadThread.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (debugEnabled) {
			Log.i(tag, "onPause");
		}
		// Dismissing before finish keeps the dialog window from outliving the activity. Recycling
		// frees the bitmap's pixel memory right away.
		progressDialog.dismiss();
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
			imageView = null;
		}
		finish();
	}
}
