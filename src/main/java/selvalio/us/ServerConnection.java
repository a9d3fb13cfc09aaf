package selvalio.us;

import android.os.Handler;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;

/**
 * Owns the chat connection on port 8206 through static fields, so any screen can call send and
 * swap in its own handler with setHandler. Each construction closes the previous socket, opens a
 * new one and starts a ReceiveThread on it. A failure to connect reaches a screen as what 9 only
 * if its handler was set before construction.
 */
public final class ServerConnection {
	// The host of the chat server (port 8206) and the file server (port 8207).
	static final String HOST = System.getProperty("selvalio.host", "203.0.113.10");

	static Handler handler;
	static DataOutputStream writer;
	private static Socket socket;

	String lastMessage;
	boolean connected = false;
	DataInputStream input;

	String logTag = "SELVALIO_WAIT";

	public ServerConnection() {
		try {
			// The connection before this one is closed, so its socket and receive thread end.
			if (socket != null) socket.close();
			socket = new Socket(HOST, 8206);
			writer = new DataOutputStream(socket.getOutputStream());
			input = new DataInputStream(socket.getInputStream());
			new ReceiveThread(this).start();
		} catch (Exception e) {
			e.printStackTrace();
			if (handler != null) handler.obtainMessage(9, "Fail to Connect").sendToTarget();
		}
	}

	public static void setHandler(Handler setHandler) {
		handler = setHandler;
	}

	/**
	 * Writes on the caller's thread; any failure, including a writer that is still null, becomes a
	 * what-1 "Disconnected" message.
	 */
	public static void send(String msg) {
		try {
			writer.writeUTF(msg);
		} catch (Exception e) {
			if (handler != null) handler.obtainMessage(1, "Disconnected").sendToTarget();
		}
	}
}
