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
			dispatchMessage0(msg);
		} catch (IndexOutOfBoundsException e) {
			// incomplete message from the server: ignore it
			if (enter.debugEnabled) Log.i(enter.tag, "malformed message");
		} catch (NumberFormatException e) {
			if (enter.debugEnabled) Log.i(enter.tag, "malformed message");
		}
	}

	private void dispatchMessage0(Message msg) {
		String[] strStub;
		if (msg.what == 0) {
			if (enter.debugEnabled) Log.i(enter.tag, msg.obj.toString());
			String[] str = msg.obj.toString().split(":::");
			if (str[0].equals("WELCOME")) {
				// start wait
				Intent intent = new Intent(enter, Wait.class);
				intent.putExtra("lat", enter.latitude);
				intent.putExtra("lon", enter.longitude);
				intent.putExtra("room", str[1]);
				enter.startActivity(intent);
			} else if (str[0].equals("MSG")) {
				// warning message
				Toast.makeText(enter, str[1], Toast.LENGTH_SHORT).show();
				enter.button.setClickable(true);
			} else if (str[0].equals("MAX")) {
				Toast.makeText(enter, new StringBuilder(String.valueOf(str[1])).append(enter.resources.getString(R.string.full)).toString(), Toast.LENGTH_SHORT).show();
				enter.button.setClickable(true);
			} else if (str[0].equals("RL")) {
				// add "name (count)" entry
				enter.roomAdapter.add(new StringBuilder(String.valueOf(str[1])).append(" (").append(str[2]).append(")").toString());
			}
		} else if (msg.what == 9) {
			// failure: connection
			Toast.makeText(enter, msg.obj.toString(), Toast.LENGTH_SHORT).show();
			enter.button.setClickable(true);
		} else {
			strStub = null;
			if (msg.what == 2) {
				strStub = msg.obj.toString().split(":::");
				try {
					if (enter.versionCode < Integer.parseInt(strStub[0])) {
						// new version exists
						AlertDialog.Builder builder = new AlertDialog.Builder(enter);

						builder.setTitle(enter.resources.getString(R.string.update));
						builder.setMessage(enter.resources.getString(R.string.avail));

						builder.setPositiveButton(enter.resources.getString(R.string.update), new UpdateListener(this, strStub));
						builder.setNegativeButton(enter.resources.getString(R.string.later), new LaterListener(this));
						builder.create();
						builder.show();
					}
					enter.noticeView.setText(strStub[3]);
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
