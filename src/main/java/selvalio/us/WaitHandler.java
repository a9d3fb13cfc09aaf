/*
 * Drives the waiting-room list on the main thread from server lines split on ":::". "L" and "E"
 * add a user row whose view id is the second field, and "X" and "CL" remove it. "F" and "AB" swap
 * the row's action button, and "A" opens Chat. "Q", "QO" and "JO" report requests by the row's
 * text from Wait.getRowText. Button listeners keep the whole parts array and send their replies
 * through Wait.sendCommand, using its second field. Short or non-numeric lines are dropped in
 * handleMessage.
 */
package selvalio.us;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

final class WaitHandler extends Handler {
	final Wait wait;

	WaitHandler(Wait wait) {
		this.wait = wait;
	}

	/**
	 * Returns the distance in whole kilometres, or "???" when either side has no position, which
	 * both mark as -1.0. Fields 3 and 4 of the column array are the peer's latitude and longitude,
	 * written into the shared peerLocation on each call. Example: 12,400 m gives 12.4, which
	 * rounds to "12".
	 */
	private String distanceText(String[] parts) {
		if (parts[3].equals("-1.0") || wait.latitude == -1.0)
			return "???";

		wait.peerLocation.setLatitude(Double.parseDouble(parts[3]));
		wait.peerLocation.setLongitude(Double.parseDouble(parts[4]));
		return String.valueOf(Math.round(wait.location.distanceTo(wait.peerLocation) / 1000.0F));
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			dispatch(msg);
		} catch (IndexOutOfBoundsException e) {
			// incomplete message from the server: ignore it
			if (wait.debugEnabled) Log.i("SELVALIO_WAIT", "malformed message");
		} catch (NumberFormatException e) {
			if (wait.debugEnabled) Log.i("SELVALIO_WAIT", "malformed message");
		}
	}

	private void dispatch(Message msg) {
		if (msg.what == 0) {
			String message = (String) msg.obj;
			if (wait.debugEnabled) Log.i("SELVALIO_WAIT", message);
			String[] parts = message.split(":::");
			
			// add user row
			if (parts[0].equals("L")) {

				// Column 0 becomes the third child's text, column 1 is checked against "M" and
				// "F", and column 2 is placed before the yrs string.
				String[] column = parts[2].split("///");
				String distance = distanceText(column);
				
				LinearLayout row = (LinearLayout) View.inflate(wait, R.layout.wait, null);
				// The numeric second field becomes the row's view id, which later "X", "F", "AB"
				// and "CL" messages use to find the row with findViewById.
				row.setId(Integer.parseInt(parts[1]));
				ImageView image = (ImageView) row.getChildAt(0);
				TextView textinfo = (TextView) row.getChildAt(1);
				textinfo.setText("[" + column[1] + column[2] + wait.resources.getString(R.string.yrs) + " " + distance + "km]");
				// A letter other than M or F keeps the layout's default image and text colour.
				if (column[1].equals("M")) {
					image.setImageResource(R.drawable.man);
					textinfo.setTextColor(-10053121);
				} else {
					if (column[1].equals("F")) {
						image.setImageResource(R.drawable.woman);
						textinfo.setTextColor(-39169);
					}
				}
				((TextView) row.getChildAt(2)).setText(column[0]);
				// Field 3 picks the row's fourth child: "free" gives a request button, "me" a
				// centred full-width text, and "join" an inactive button. "F" and "AB" later
				// replace whatever sits at index 3.
				if (parts[3].equals("free")) {
					Button button = (Button) View.inflate(wait, R.layout.waitbutton, null);
					button.setOnClickListener(new FreeSlotListener(this, parts));
					row.addView(button);
				} else if (parts[3].equals("me")) {
					TextView textView = (TextView) View.inflate(wait, R.layout.waittext, null);
					textView.setTextColor(-16763905);
					row.addView(textView, wait.fullWidthParams);
					textView.setGravity(Gravity.CENTER);
				} else if (parts[3].equals("join")) {
					Button button = (Button) View.inflate(wait, R.layout.waitbutton2, null);
					row.addView(button);
				}
				// Rows are appended in the order their messages arrive.
				wait.container.addView(row, wait.rowParams);
				
			} else if (parts[0].equals("E")) {

				// Rows from "E" are built like those from "L", but they always end with a request
				// button tied to NewcomerSlotListener.
				String[] column = parts[2].split("///");
				String distance = distanceText(column);

				LinearLayout row = (LinearLayout) View.inflate(wait, R.layout.wait, null);
				row.setId(Integer.parseInt(parts[1]));
				ImageView image = (ImageView) row.getChildAt(0);
				TextView textInfo = (TextView) row.getChildAt(1);
				textInfo.setText("[" + column[1] + column[2] + wait.resources.getString(R.string.yrs) + " " + distance + "km]");
				if (column[1].equals("M")) {
					image.setImageResource(R.drawable.man);
					textInfo.setTextColor(-10053121);
				} else {
					if (column[1].equals("F")) {
						image.setImageResource(R.drawable.woman);
						textInfo.setTextColor(-39169);
					}
				}
				((TextView) row.getChildAt(2)).setText(column[0]);
				Button button = (Button) View.inflate(wait, R.layout.waitbutton, null);
				button.setOnClickListener(new NewcomerSlotListener(this, parts));
				row.addView(button);
				wait.container.addView(row, wait.rowParams);
				
			}
			else if (parts[0].equals("X")) {
				// user leaving
				View row = wait.container.findViewById(Integer.parseInt(parts[1]));
				wait.container.removeView(row);
			}
			else if (parts[0].equals("F")) {
				// replace the row's button with a request button
				int index = Integer.parseInt(parts[1]);
				// A row that is already gone gives null, and the message is then ignored.
				LinearLayout row = (LinearLayout) wait.container.findViewById(index);
				if (row != null) {
					Button button = (Button) View.inflate(wait, R.layout.waitbutton, null);
					button.setOnClickListener(new ReplacedSlotListener(this, parts));
					// Index 3 is the action view added last to an "L" or "E" row; removing it
					// before adding keeps the row at four children.
					row.removeViewAt(3);
					row.addView(button);
				}
			}
			else if (parts[0].equals("A")) {
				// user start
				wait.leaving = true;
				Intent intent = new Intent(wait, Chat.class);
				// The chat screen gets the text of the matching row as its "name" extra.
				intent.putExtra("name", wait.getRowText(parts[1]));
				wait.startActivity(intent);
			}
			else if (parts[0].equals("AB")) {
				// replace the row's button with the inactive one
				LinearLayout row = (LinearLayout) wait.container.findViewById(Integer.parseInt(parts[1]));
				if (row != null) {
					Button button = (Button) View.inflate(wait, R.layout.waitbutton2, null);
					row.removeViewAt(3);
					row.addView(button);
				}
			}
			else if (parts[0].equals("Q")) {
				Toast.makeText(wait, wait.resources.getString(R.string.request) + wait.getRowText(parts[1]) + wait.resources.getString(R.string.start), Toast.LENGTH_SHORT).show();
			}
			else if (parts[0].equals("QO")) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(wait);
				dialog.setTitle(wait.resources.getString(R.string.dialog));
				dialog.setMessage(wait.resources.getString(R.string.from) + wait.getRowText(parts[1]));
				// Both buttons keep parts, so the reply names the requester's id;
				// setCancelable(false) means the dialog can only be closed by accepting or
				// rejecting.
				dialog.setPositiveButton(wait.resources.getString(R.string.accept), new AcceptListener(this, parts));
				dialog.setNegativeButton(wait.resources.getString(R.string.reject), new RejectListener(this, parts));
				dialog.setCancelable(false);
				dialog.create();
				dialog.show();
			}
			else if (parts[0].equals("JO")) {
				Toast.makeText(wait, "▶▶▶" + wait.getRowText(parts[1]) + wait.resources.getString(R.string.rejectDialog), Toast.LENGTH_SHORT).show();
			}
			else if (parts[0].equals("CL")) {
				Toast.makeText(wait, wait.resources.getString(R.string.disuser), Toast.LENGTH_SHORT).show();
				View row = wait.container.findViewById(Integer.parseInt(parts[1]));
				wait.container.removeView(row);
			}
		}
		else if (msg.what == 1) {
			// error connection
			if (wait.debugEnabled) Log.i("SELVALIO_WAIT", "disconnect");
			String str = (String) msg.obj;
			Toast.makeText(wait, str, Toast.LENGTH_SHORT).show();
		}
	}
}
