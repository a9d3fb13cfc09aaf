/*
 * Reads server lines in a loop with readUTF, keeps the latest one on the connection and posts each
 * to the current static handler as a what-0 message. Any read failure, including the socket being
 * closed, ends the thread after posting "Disconnected".
 */
package selvalio.us;

final class ReceiveThread extends Thread {
	final ServerConnection connection;

	ReceiveThread(ServerConnection connection) {
		this.connection = connection;
	}

	@Override
	public final void run() {
		String lastMessage;
		try {
			while (true) {
				lastMessage = connection.input.readUTF();
				connection.lastMessage = lastMessage;
				ServerConnection.handler.obtainMessage(0, lastMessage).sendToTarget();
			}
		} catch (Exception e) {
			if (ServerConnection.handler != null)
				ServerConnection.handler.obtainMessage(1, "Disconnected").sendToTarget(); 
			return;
		}
	}
}
