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
		SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String s = simpledateformat.format(new Date());

		String s1 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/FreeTalk";

		File file = new File(s1);
		if (!file.exists()) file.mkdirs();
		
		File file1 = new File(s1, s + ".txt");

		FileOutputStream fileoutputstream = null;
		try {
			fileoutputstream = new FileOutputStream(file1);
			fileoutputstream.write(this.dialog.chat.getTranscript().getBytes("UTF-8"));
			fileoutputstream.close();
			Toast.makeText(this.dialog.chat, this.dialog.chat.resources.getString(R.string.folder), Toast.LENGTH_SHORT).show();
		} catch (Exception exception) {
			exception.printStackTrace();
			try {
				if (fileoutputstream != null) fileoutputstream.close();
			} catch (Exception closeError) {
				closeError.printStackTrace();
			}
			Toast.makeText(this.dialog.chat, this.dialog.chat.resources.getString(R.string.failsave), Toast.LENGTH_SHORT).show();
		}
	}
}
