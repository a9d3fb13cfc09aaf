/*
 * Runs on the chat activity's main thread and turns messages posted by background threads into
 * changes on screen. What 0 carries a raw server line split on ":::", and its first field picks
 * the kind of list entry to add. What 1 shows a toast, and what 3 carries upload progress as a
 * percentage string. Parsing errors from short or non-numeric lines are caught in handleMessage,
 * so a bad line is dropped rather than thrown into the looper.
 */
package selvalio.us;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

final class ChatHandler extends Handler {
	final Chat chat;

	ChatHandler(Chat chat) {
		this.chat = chat;
	}

	@Override
	public final void handleMessage(Message msg) {
		// A line such as "T" with no ":::" field throws ArrayIndexOutOfBoundsException, which is
		// an IndexOutOfBoundsException, and a non-numeric progress value throws
		// NumberFormatException; both are only logged, and only when debugging is on.
		try {
			dispatch(msg);
		} catch (IndexOutOfBoundsException e) {
			// incomplete message from the server: ignore it
			if (chat.debugEnabled) Log.i(chat.tag, "malformed message");
		} catch (NumberFormatException e) {
			if (chat.debugEnabled) Log.i(chat.tag, "malformed message");
		}
	}

	private void dispatch(Message msg) {
		if (msg.what == 0) {
			final String message = (String) msg.obj;
			if (chat.debugEnabled) Log.i(chat.tag, message);

			final String[] parts = message.split(":::");
			
			if (parts[0].equals("T")) {
				// "T" and "TP" add type-0 text rows that differ only in the resource string put in
				// front of the text; after each add, notifyDataSetChanged redraws the list.
				chat.messages.add(new ChatMessage(chat, 0, chat.resources.getString(R.string.me2) + parts[1], ""));
				chat.adapter.notifyDataSetChanged();
			}
			else if (parts[0].equals("TP")) {
				chat.messages.add(new ChatMessage(chat, 0, chat.resources.getString(R.string.other) + parts[1], ""));
				chat.adapter.notifyDataSetChanged();
			}
			else if (parts[0].equals("FILE")) {
				// "FILE" adds a type-1 row that keeps the second field as its filename, which the
				// adapter's view button later opens; "FILEME" adds only a text row.
				chat.messages.add(new ChatMessage(chat, 1, chat.resources.getString(R.string.othersent), parts[1]));
				chat.adapter.notifyDataSetChanged();
			}
			else if (parts[0].equals("FILEME")) {
				chat.messages.add(new ChatMessage(chat, 0, chat.resources.getString(R.string.mesent), ""));
				chat.adapter.notifyDataSetChanged();
			}
		}
		else if (msg.what == 1) {
			// warning
			String message = (String) msg.obj;
			Toast.makeText(chat, message, Toast.LENGTH_SHORT).show();
			if (chat.debugEnabled) Log.i(chat.tag, message);
		}
		else if (msg.what == 2) {
		}
		else if (msg.what == 3) {
			// progress status
			String param = (String) msg.obj;
			// Example: "57" sets the bar to 57; "100" also dismisses the progress dialog, but only
			// if it is still showing.
			int progress = Integer.parseInt(param);
			chat.progressDialog.setProgress(progress);
			if (progress >= 100 && chat.progressDialog.isShowing()) chat.progressDialog.dismiss();
		}
	}
}
