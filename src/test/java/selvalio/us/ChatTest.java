/*
 * Exercises the Chat screen paired with a Peer in Busan: text sent by button and by Enter key, the
 * save dialog that writes the transcript, and the back dialog that ends the chat. Every test
 * reaches Chat through chatWith, so the peer holds id 1 and this user holds id 2.
 */
package selvalio.us;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatTest extends ServerTest {
	static String line(Chat chat, int i) {
		return chat.adapter.getMessage(i).text;
	}

	@Test
	public void textGoesBothWaysByButtonAndEnterKey() throws Exception {
		try (Peer peer = new Peer("Chat///M///30///-1.0///-1.0", 1)) {
			Chat chat = chatWith(peer);
			// Row 0 introduces the other user: gender M, age 30, then ???km because the
			// coordinates are -1.0, then the topic.
			assertEquals(chat.getString(R.string.other) + "[M30yrs ???km]Chat", line(chat, 0));
			EditText box = (EditText) chat.findViewById(R.id.edit_text_out);
			box.setText("hello");
			chat.findViewById(R.id.button_send).performClick();
			assertEquals("", box.getText().toString());
			// The server echoes t::: back to the sender as T::: and forwards it to the partner as
			// TP:::.
			assertEquals("TP:::hello", peer.expect("TP:::"));

			box.setText("by key");
			box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
			box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
			assertEquals("TP:::by key", peer.in.readUTF());

			// The box is empty here. The peer's next message is its own T:::hi echo, so this click
			// must have sent nothing; had it sent t:::, a TP::: would arrive first.
			chat.findViewById(R.id.button_send).performClick();
			peer.send("t:::hi");
			assertEquals("T:::hi", peer.in.readUTF());
			// Four rows: the intro, the two lines sent and the one received.
			until(() -> chat.adapter.getCount() == 4);
			assertEquals(chat.getString(R.string.me2) + "hello", line(chat, 1));
			assertEquals(chat.getString(R.string.me2) + "by key", line(chat, 2));
			assertEquals(chat.getString(R.string.other) + "hi", line(chat, 3));
		}
	}

	@Test
	public void saveWritesTheTranscriptAndCancelWritesNothing() throws Exception {
		try (Peer peer = new Peer("Chat///M///30///-1.0///-1.0", 1)) {
			Chat chat = chatWith(peer);
			peer.send("t:::hi");
			until(() -> chat.adapter.getCount() == 2);
			File folder = new File(Environment.getExternalStorageDirectory(), "FreeTalk");

			chat.findViewById(R.id.report).performClick();
			// Negative cancels, so no FreeTalk folder appears.
			click((AlertDialog) ShadowAlertDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
			assertFalse(folder.exists());

			chat.findViewById(R.id.report).performClick();
			click((AlertDialog) ShadowAlertDialog.getLatestDialog(), DialogInterface.BUTTON_NEUTRAL);
			File[] saved = folder.listFiles();
			assertEquals(1, saved.length);
			// Neutral saves one file whose name is eight digits, an underscore, six digits and
			// .txt. It holds each row followed by a newline, in UTF-8.
			assertTrue(saved[0].getName().matches("\\d{8}_\\d{6}\\.txt"));
			assertArrayEquals((line(chat, 0) + "\n" + line(chat, 1) + "\n").getBytes("UTF-8"), Files.readAllBytes(saved[0].toPath()));
			assertEquals(chat.getString(R.string.folder), ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void backAsksAndYesEndsTheChat() throws Exception {
		try (Peer peer = new Peer("Chat///M///30///-1.0///-1.0", 1)) {
			Chat chat = chatWith(peer);
			chat.onBackPressed();
			click((AlertDialog) ShadowAlertDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
			assertFalse(chat.isFinishing());

			chat.onBackPressed();
			click((AlertDialog) ShadowAlertDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
			// The server tells the rest of the room F:::<id>, here the chat user's id 2, and
			// unpairs both users.
			assertEquals("F:::2", peer.expect("F:::"));
			assertTrue(chat.isFinishing());
		}
	}
}
