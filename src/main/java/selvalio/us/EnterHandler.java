/*
 * Applies results of the entry screen's background work on the main thread. What 0 is a server
 * line split on ":::". "WELCOME" opens Wait with the stored coordinates and room, "MSG" and "MAX"
 * show a toast and re-enable the button, and "RL" adds a room to the list. What 9 reports a
 * connection failure. What 2 carries the version line from VersionCheckTask and may offer an
 * update dialog.
 */
package selvalio.us;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

final class EnterHandler extends Handler {
	final Enter enter;

	EnterHandler(Enter enter) {
		this.enter = enter;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			dispatch(msg);
		} catch (IndexOutOfBoundsException e) {
			// incomplete message from the server: ignore it
			if (enter.debugEnabled) Log.i(enter.tag, "malformed message");
		} catch (NumberFormatException e) {
			if (enter.debugEnabled) Log.i(enter.tag, "malformed message");
		}
	}

	private void dispatch(Message msg) {
		if (msg.what == 0) {
			if (enter.debugEnabled) Log.i(enter.tag, msg.obj.toString());
			String[] parts = msg.obj.toString().split(":::");
			if (parts[0].equals("WELCOME")) {
				// start wait
				Intent intent = new Intent(enter, Wait.class);
				intent.putExtra("lat", enter.latitude);
				intent.putExtra("lon", enter.longitude);
				intent.putExtra("room", parts[1]);
				enter.startActivity(intent);
			} else if (parts[0].equals("MSG")) {
				// warning message
				Toast.makeText(enter, parts[1], Toast.LENGTH_SHORT).show();
				// The button becomes clickable again so the user can retry after a refused entry;
				// "WELCOME" leaves it as it is.
				enter.button.setClickable(true);
			} else if (parts[0].equals("MAX")) {
				Toast.makeText(enter, parts[1] + enter.resources.getString(R.string.full), Toast.LENGTH_SHORT).show();
				enter.button.setClickable(true);
			} else if (parts[0].equals("RL")) {
				// add "name (count)" entry
				enter.roomAdapter.add(parts[1] + " (" + parts[2] + ")");
			}
		} else if (msg.what == 9) {
			// failure: connection
			Toast.makeText(enter, msg.obj.toString(), Toast.LENGTH_SHORT).show();
			enter.button.setClickable(true);
		} else {
			if (msg.what == 2) {
				// The version line is also ":::"-separated: field 0 is the latest version code,
				// field 3 is the notice text, and the whole array goes to UpdateListener.
				String[] versionFields = msg.obj.toString().split(":::");
				try {
					// Example: with an installed code of 5, a field 0 of "6" shows the dialog,
					// while "5" or lower only updates the notice.
					if (enter.versionCode < Integer.parseInt(versionFields[0])) {
						// new version exists
						AlertDialog.Builder builder = new AlertDialog.Builder(enter);

						builder.setTitle(enter.resources.getString(R.string.update));
						builder.setMessage(enter.resources.getString(R.string.avail));

						builder.setPositiveButton(enter.resources.getString(R.string.update), new UpdateListener(this, versionFields));
						builder.setNegativeButton(enter.resources.getString(R.string.later), new LaterListener(this));
						builder.create();
						builder.show();
					}
					// The notice is set whether or not an update exists; a line with fewer than
					// four fields throws here, and the outer catch in handleMessage drops it.
					enter.noticeView.setText(versionFields[3]);
					enter.noticeView.setSelected(true);
				}
				catch (NumberFormatException nfe) {
					nfe.printStackTrace();
				}
				catch (Resources.NotFoundException nfe) {
					nfe.printStackTrace();
				}
			}
		}
	}
}
