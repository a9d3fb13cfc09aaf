/*
 * Uploads one file on a background thread over its own socket to port 8207, then announces it on
 * the chat connection. run writes an "up:::" name header with writeUTF, streams the bytes in 1 KB
 * chunks and posts percentages to the chat handler as what-3 messages. "file:::name" is sent
 * through ServerConnection.send only after the upload socket has closed. On any error, a what-1
 * toast text is posted instead.
 */
package selvalio.us;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

final class FileUploadThread extends Thread {
	final Chat chat;

	/**
	 * Kept as a float so that bytes / fileSize below is a fractional division rather than an
	 * integer division.
	 */
	float fileSize;
	String fileName;
	String filePath;

	FileUploadThread(Chat chat, String filePath) {
		this.chat = chat;
		File file = new File(filePath);
		fileSize = file.length();
		fileName = file.getName();
		this.filePath = filePath;
	}

	@Override
	public final void run() {
		FileInputStream fis = null;
		Socket socket = null;
		OutputStream os;
		InputStream is;
		int bytes = 0;
		try {
			// socket create & init
			socket = new Socket(ServerConnection.HOST, 8207);
			os = socket.getOutputStream();
			is = socket.getInputStream();
			DataOutputStream dos = new DataOutputStream(os);
			
			dos.writeUTF("up:::" + fileName);

			fis = new FileInputStream(new File(filePath));
			byte[] buffer = new byte[1024];
			int read;
			
			// file upload
			while ((read = fis.read(buffer)) != -1) {
				os.write(buffer, 0, read);
				bytes += read;
				// Example: after 512 of 2048 bytes, 0.25 × 100 gives 25, which is posted as the
				// string "25".
				chat.handler.sendMessage(chat.handler.obtainMessage(3, String.valueOf((int) ((bytes / fileSize) * 100F))));
			}

			fis.close();
			os.close();
			is.close();
			socket.close();
			ServerConnection.send("file:::" + fileName);

		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (fis != null) fis.close();
				if (socket != null) socket.close();
			} catch (Exception closeError) {
				closeError.printStackTrace();
			}
			chat.handler.obtainMessage(1, "Photo Sending Error").sendToTarget();
		}
	}
}
