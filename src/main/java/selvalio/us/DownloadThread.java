/*
 * Downloads one photo from the server on a background thread for the Photo screen. It opens a
 * socket to ServerConnection.HOST on port 8207, writes a UTF request built from the path, reads
 * one UTF header string, and then reads raw bytes until the server closes the stream. Next it
 * sends a 100 percent progress message, decodes the bytes at half size into `photo.bitmap`, and
 * posts that bitmap to the Photo handler as code 0. Any failure closes the socket and posts code 1
 * with an error text.
 */
package selvalio.us;

import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

final class DownloadThread extends Thread {
	String path;
	float fileSize;

	final Photo photo;

	DownloadThread(Photo p, String s) {
		photo = p;
        path = s;
	}

	@Override
	public final void run() {
		Socket socket = null;
		try {
			socket = new Socket(ServerConnection.HOST, 8207);
			OutputStream os = socket.getOutputStream();
			InputStream is = socket.getInputStream();
			DataOutputStream out = new DataOutputStream(os);
			out.writeUTF("down:::" + path);
			
			DataInputStream dataInput = new DataInputStream(is);
			// A header that is not an integer throws NumberFormatException, which goes to the
			// catch block and produces the error message.
			fileSize = Integer.parseInt(dataInput.readUTF());
			ByteArrayOutputStream boutput = new ByteArrayOutputStream();				
			byte[] buffer = new byte[1024];
			int n;
			// The loop ends only when the server closes the connection, and the whole image is
			// held in memory.
			while ((n = is.read(buffer)) != -1) {
				boutput.write(buffer, 0, n);
			}
			// Code 2 with 100 makes PhotoHandler dismiss the loading dialog before decoding
			// starts.
			photo.handler.sendMessage(photo.handler.obtainMessage(2, 100));

			byte[] temp = boutput.toByteArray();
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 2 halves each dimension. For example, 2000x1500 decodes to
			// 1000x750, about a quarter of the pixels.
			options.inSampleSize = 2;
			// decodeByteArray returns null when the bytes are not a decodable image, and that null
			// is then posted as code 0.
			photo.bitmap = BitmapFactory.decodeByteArray(temp, 0, temp.length, options);
			// The bitmap is built on this thread but set on the view by PhotoHandler. That handler
			// was created with Photo, so it runs on the main thread.
			photo.handler.sendMessage(photo.handler.obtainMessage(0, photo.bitmap));
			boutput.close();
			out.close();
			os.close();
			is.close();
			socket.close();

		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (socket != null) socket.close();
			} catch (Exception closeError) {
				closeError.printStackTrace();
			}
			photo.handler.obtainMessage(1, "Photo sending error").sendToTarget();
		}			
	}
}
