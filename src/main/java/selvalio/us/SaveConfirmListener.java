/*
 * Writes the chat transcript as UTF-8 to a text file named by the current time, in a folder under
 * external storage, then shows a success or failure toast.
 */
package selvalio.us;

import android.content.DialogInterface;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

final class SaveConfirmListener implements DialogInterface.OnClickListener {
	final SaveDialogListener dialog;

	SaveConfirmListener(SaveDialogListener saveDialog) {
		dialog = saveDialog;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Names have one-second resolution, so two saves in the same second reuse a name, and
		// FileOutputStream replaces the earlier file.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String timestamp = dateFormat.format(new Date());

		String folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/FreeTalk";

		File folder = new File(folderPath);
		// mkdirs also creates missing parent folders; if the folder cannot be made, opening the
		// stream throws, and the failure toast is shown.
		if (!folder.exists()) folder.mkdirs();
		
		File file = new File(folderPath, timestamp + ".txt");

		FileOutputStream stream = null;
		try {
			stream = new FileOutputStream(file);
			stream.write(this.dialog.chat.getTranscript().getBytes("UTF-8"));
			stream.close();
			Toast.makeText(this.dialog.chat, this.dialog.chat.resources.getString(R.string.folder), Toast.LENGTH_SHORT).show();
		} catch (Exception exception) {
			exception.printStackTrace();
			try {
				// The stream is non-null here only if opening succeeded and a later write or close
				// failed.
				if (stream != null) stream.close();
			} catch (Exception closeError) {
				closeError.printStackTrace();
			}
			Toast.makeText(this.dialog.chat, this.dialog.chat.resources.getString(R.string.failsave), Toast.LENGTH_SHORT).show();
		}
	}
}
