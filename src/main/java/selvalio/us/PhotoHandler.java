/*
 * Runs on the main thread and applies DownloadThread's results to the Photo screen. Code 0 shows a
 * bitmap, code 1 shows a toast, and code 2 sets the progress, dismissing the dialog at 100 or
 * more. Any other code is ignored.
 */
package selvalio.us;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class PhotoHandler extends Handler {
	final Photo photo;

	PhotoHandler(Photo p) {
		photo = p;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 0) {
			Bitmap bitmap = (Bitmap) msg.obj;
			photo.imageView.setImageBitmap(bitmap);
		} else if (msg.what == 1) {
			String text = (String) msg.obj;
			Toast.makeText(photo, text, Toast.LENGTH_SHORT).show();
		} else if (msg.what == 2) {
			// obj must be an Integer, here the autoboxed 100 from DownloadThread; any other type
			// throws ClassCastException.
			int percent = (Integer) msg.obj;
			photo.progressDialog.setProgress(percent);
			if (percent >= 100 && photo.progressDialog.isShowing())
				photo.progressDialog.dismiss();
		}
	}
}
