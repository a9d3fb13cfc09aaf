/*
 * Sends one command to the server off the main thread, building a ServerConnection before the
 * static send.
 */
package selvalio.us;

import android.util.Log;

public final class RoomListThread extends Thread {

	final Enter enter;
	String command;

	RoomListThread(Enter e, String c) {
		enter = e;
		command = c;
		if (enter.debugEnabled)
			Log.i(enter.tag, command);
	}

	@Override
	public final void run() {
		new ServerConnection();
		ServerConnection.send(command);
	}
}
