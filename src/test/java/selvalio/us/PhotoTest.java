/*
 * Covers sending a photo from the gallery and from the camera, receiving and saving one, and
 * failures on upload, download and save. Before each test MediaProvider is registered under the
 * media authority, so the app's image queries read its table. image() adds a real JPEG both to the
 * FreeTalk folder and to that table. download and upload talk to the file port 8207 directly, so a
 * test can check what Chat uploaded or place a file for the peer to announce.
 */
package selvalio.us;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.Socket;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest extends ServerTest {
	File folder;
	MediaProvider media;

	@Before
	public void setUpMedia() {
		folder = new File(Environment.getExternalStorageDirectory(), "FreeTalk");
		// media is the authority of MediaStore.Images.Media.EXTERNAL_CONTENT_URI, so the app's
		// queries land in this provider.
		media = Robolectric.setupContentProvider(MediaProvider.class, "media");
	}

	static byte[] jpeg() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// This is a real 40×30 JPEG, so code that decodes the file gets an image rather than an
		// error.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", bytes);
		return bytes.toByteArray();
	}

	/** Puts an image in the FreeTalk folder and in the media provider, as the device would. */
	File image(String name) throws Exception {
		folder.mkdirs();
		File file = new File(folder, name);
		Files.write(file.toPath(), jpeg());
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DATA, file.getPath());
		// The media store keeps date_added in seconds, not milliseconds.
		row.put(MediaStore.Images.Media.DATE_ADDED, file.lastModified() / 1000);
		media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		return file;
	}

	static byte[] download(String name) throws Exception {
		try (Socket socket = new Socket("127.0.0.1", 8207)) {
			new DataOutputStream(socket.getOutputStream()).writeUTF("down:::" + name);
			DataInputStream in = new DataInputStream(socket.getInputStream());
			// The server first sends the length as a UTF string, which is skipped here; the data
			// then runs to the end of the stream. For a name the server lacks it sends nothing and
			// closes, so readUTF throws EOFException.
			in.readUTF();
			return in.readAllBytes();
		}
	}

	static void upload(String name, byte[] data) throws Exception {
		try (Socket socket = new Socket("127.0.0.1", 8207)) {
			new DataOutputStream(socket.getOutputStream()).writeUTF("up:::" + name);
			// The server reads the body until the end of the stream, so closing the socket is what
			// ends the upload.
			socket.getOutputStream().write(data);
		}
	}

	/** Opens the photo dialog on Chat and picks one of its buttons; returns what it started. */
	static ShadowActivity.IntentForResult pick(Chat chat, int button) {
		chat.findViewById(R.id.file).performClick();
		click((AlertDialog) ShadowAlertDialog.getLatestDialog(), button);
		return shadowOf(chat).getNextStartedActivityForResult();
	}

	static void sent(Chat chat, Peer peer, File file) throws Exception {
		// Chat sends file:::name, which the server forwards to its partner as FILE:::name.
		assertEquals("FILE:::" + file.getName(), peer.expect("FILE:::"));
		until(() -> chat.adapter.getCount() == 2 && !chat.progressDialog.isShowing());
		assertEquals(chat.getString(R.string.mesent), chat.adapter.getMessage(1).text);
		// The bytes held by the server must match the file, which shows that Chat uploaded it
		// under its bare name.
		assertArrayEquals(Files.readAllBytes(file.toPath()), download(file.getName()));
	}

	@Test
	public void galleryPhotoIsUploadedAndSent() throws Exception {
		try (Peer peer = new Peer("Chat///M///30///-1.0///-1.0", 1)) {
			File cat = image("cat.jpg");
			ContentValues elsewhere = new ContentValues();
			elsewhere.put(MediaStore.Images.Media.DATA, folder.getParent() + "/FreeTalkX/dog.jpg");
			// This path is in FreeTalkX, which shares the FreeTalk prefix; the gallery must still
			// show only the one image inside FreeTalk.
			media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, elsewhere);
			Chat chat = chatWith(peer);
			ShadowActivity.IntentForResult started = pick(chat, DialogInterface.BUTTON_NEUTRAL);
			// Request code 3 is the one GalleryOptionListener starts Gallery with.
			assertEquals(3, started.requestCode);
			Gallery gallery = Robolectric.buildActivity(Gallery.class, started.intent).setup().get();
			assertEquals("Path: " + folder.getAbsolutePath(), ((TextView) gallery.findViewById(R.id.path)).getText().toString());
			assertEquals(1, gallery.imageAdapter.getCount());
			gallery.imageAdapter.getView(0, null, null).performClick();
			assertTrue(gallery.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
			// Gallery's result is handed back to Chat by hand, as the system would deliver it.
			shadowOf(chat).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
			sent(chat, peer, cat);
		}
	}

	@Test
	public void cameraPhotoIsUploadedAndSent() throws Exception {
		try (Peer peer = new Peer("Chat///M///30///-1.0///-1.0", 1)) {
			image("old.jpg");
			Chat chat = chatWith(peer);
			ShadowActivity.IntentForResult started = pick(chat, DialogInterface.BUTTON_NEGATIVE);
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
			assertEquals(2, started.requestCode);
			// old.jpg existed before the camera opened; snap.jpg is the new picture.
			File snap = image("snap.jpg");
			// The media store may list an older image after the one just taken.
			ContentValues older = new ContentValues();
			older.put(MediaStore.Images.Media.DATA, new File(folder, "older.jpg").getPath());
			older.put(MediaStore.Images.Media.DATE_ADDED, 0);
			media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, older);
			// The camera returns no data, so Chat must find the picture itself. It is expected to
			// send snap.jpg, not older.jpg, which was inserted last but is dated 0.
			shadowOf(chat).receiveResult(started.intent, Activity.RESULT_OK, null);
			sent(chat, peer, snap);
		}
	}

	@Test
	public void receivedPhotoIsShownAndSaved() throws Exception {
		try (Peer peer = new Peer("Chat///M///30///-1.0///-1.0", 1)) {
			Chat chat = chatWith(peer);
			// The file goes to the server first, so Photo can download it once the peer has
			// announced it.
			upload("dog.jpg", jpeg());
			peer.send("file:::dog.jpg");
			until(() -> chat.adapter.getCount() == 2);
			assertEquals(chat.getString(R.string.othersent), chat.adapter.getMessage(1).text);
			// Row 1's file view opens Photo, which downloads and shows the image and then closes
			// its progress dialog.
			chat.adapter.getView(1, null, null).findViewById(R.id.fileview).performClick();
			Photo photo = Robolectric.buildActivity(Photo.class, shadowOf(chat).getNextStartedActivity()).setup().get();
			until(() -> ((ImageView) photo.findViewById(R.id.photoImage)).getDrawable() != null);
			assertFalse(photo.progressDialog.isShowing());
			photo.saveButton.performClick();
			// Saving writes into the FreeTalk folder under the received name.
			assertTrue(new File(folder, "dog.jpg").length() > 0);
			assertEquals(photo.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void emptyGallerySaysSo() {
		Gallery gallery = Robolectric.buildActivity(Gallery.class).setup().get();
		// With no rows in the provider, the path label ends in FreeTalk/No Picture.
		assertTrue(((TextView) gallery.findViewById(R.id.path)).getText().toString().endsWith("FreeTalk/No Picture"));
	}

	// Error paths: each shows its toast and writes nothing.

	@Test
	public void failedUploadShowsItsToast() throws Exception {
		try (Peer peer = new Peer("Chat///M///30///-1.0///-1.0", 1)) {
			Chat chat = chatWith(peer);
			// The server closes after the pairing, so the upload that follows the picked result
			// cannot connect.
			server.close();
			// The result is built by hand with a path extra, skipping Gallery.
			Intent picked = new Intent().putExtra("path", image("cat.jpg").getPath());
			shadowOf(chat).receiveResult(pick(chat, DialogInterface.BUTTON_NEUTRAL).intent, Activity.RESULT_OK, picked);
			until(() -> "Photo Sending Error".equals(ShadowToast.getTextOfLatestToast()));
		}
	}

	@Test
	public void failedDownloadShowsItsToast() throws Exception {
		Photo photo = Robolectric.buildActivity(Photo.class, new Intent().putExtra("filename", "none.jpg")).setup().get();
		// The server has no none.jpg, so the download fails and bitmap stays null. This toast
		// differs in case from the upload one, and until compares exactly.
		until(() -> "Photo sending error".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, photo.bitmap);
	}

	@Test
	public void nameLeavingTheFolderIsNotSaved() throws Exception {
		// The upload works and Photo shows the image; only saving is refused, because ../ would
		// put the file beside the FreeTalk folder.
		upload("../out.jpg", jpeg());
		Photo photo = Robolectric.buildActivity(Photo.class, new Intent().putExtra("filename", "../out.jpg")).setup().get();
		until(() -> photo.bitmap != null);
		photo.saveButton.performClick();
		assertFalse(new File(folder.getParentFile(), "out.jpg").exists());
		assertEquals("Photo saving error", ShadowToast.getTextOfLatestToast());
	}
}
