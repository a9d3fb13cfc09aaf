/*
 * Gives every Robolectric test a fresh ChatServer on loopback ports 8206 to 8208, plus helpers
 * that walk the app's screens against it. until, click and nextStarted advance the paused main
 * looper while the server's threads answer in real time. launch, submit, enterRoom and chatWith
 * build on one another to reach Enter, Wait and Chat. Peer plays the other user over a raw socket
 * using the server's UTF messages. A ChatServer binds fixed ports, so it has to be closed after
 * each test, or the next startServer cannot bind.
 */
package selvalio.us;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import server.ChatServer;

/** Starts the stand-in server for each test; the second user is a Peer on a socket. */
abstract class ServerTest {
	ChatServer server;

	@Before
	public void startServer() throws IOException {
		server = new ChatServer();
	}

	@After
	public void stopServer() throws IOException {
		// setHandler is static on ServerConnection, so clearing it stops this test's handler from
		// outliving the test.
		ServerConnection.setHandler(null);
		server.close();
	}

	/** Runs the main looper until the condition holds, as the device would between events. */
	static void until(BooleanSupplier done) throws InterruptedException {
		// The condition is checked before the deadline, so one that turns true on the last pass
		// still succeeds; after about ten seconds the test fails with "timed out".
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (done.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			// The real sleep lets the server and socket threads, which the looper does not run,
			// make progress between checks.
			Thread.sleep(20);
		}
	}

	/** Clicks a dialog button; the dialog hands the click on through the main looper. */
	static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Enter launch() {
		return Robolectric.buildActivity(Enter.class, new Intent(Intent.ACTION_MAIN)).setup().get();
	}

	/** Picks age 25, the given room (0-based) and the topic "Music" on Enter, and submits. */
	static void submit(Enter enter, int room) throws InterruptedException {
		// Spinner position 0 is the prompt, so room r needs more than r + 1 entries; for example,
		// room 1 waits for 3 entries and selects position 2, Busan. Age position 16 becomes 16 + 9
		// = 25 through AgeSelectListener.
		until(() -> enter.roomAdapter.getCount() > room + 1);
		((Spinner) enter.findViewById(R.id.spinner1)).setSelection(16);
		((Spinner) enter.findViewById(R.id.spinner3)).setSelection(room + 1);
		((Spinner) enter.findViewById(R.id.spinner4)).setSelection(3);
		// The selections reach the listeners through the looper, so this waits until roomIndex
		// (position minus 1) and the topic are set.
		until(() -> enter.roomIndex == room && "Music".equals(enter.subject));
		enter.button.performClick();
	}

	static Intent nextStarted(Activity activity) throws InterruptedException {
		Intent[] started = new Intent[1];
		// A one-element array carries the intent out of the lambda. Each getNextStartedActivity
		// call consumes the intent it returns.
		until(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return started[0];
	}

	/** Enters the room from a new Enter screen and opens the Wait screen that WELCOME starts. */
	static ActivityController<Wait> enterRoom(int room) throws InterruptedException {
		Enter enter = launch();
		submit(enter, room);
		return Robolectric.buildActivity(Wait.class, nextStarted(enter)).setup();
	}

	/** Enters Busan after the peer, asks it for a chat, which it accepts, and opens that Chat. */
	static Chat chatWith(Peer peer) throws Exception {
		// Peers register first and each ChatServer numbers users from 1, so the peer's row has id
		// 1 and this user becomes id 2.
		Wait wait = enterRoom(1).get();
		until(() -> wait.container.findViewById(1) != null);
		((LinearLayout) wait.container.findViewById(1)).getChildAt(3).performClick();
		// Child 3 of the row is its request button. The server forwards the request to the peer as
		// QO:::<requester id>, and replying ac::: with that id pairs the two, after which Wait
		// starts Chat.
		peer.send("ac:::" + peer.expect("QO:::").split(":::")[1]);
		return Robolectric.buildActivity(Chat.class, nextStarted(wait)).setup().get();
	}

	static final class Peer implements Closeable {
		final Socket socket;
		final DataInputStream in;
		final DataOutputStream out;

		Peer() throws IOException {
			socket = new Socket("127.0.0.1", 8206);
			// The ten-second read timeout makes a missing message fail the test instead of hanging
			// it.
			socket.setSoTimeout(10000);
			in = new DataInputStream(socket.getInputStream());
			out = new DataOutputStream(socket.getOutputStream());
		}

		/** Registers in the room (0-based) as topic///gender///age///lat///lon, and lists itself. */
		Peer(String columns, int room) throws IOException {
			this();
			// The server splits on "///", reads the room from column 6 and lists only columns 0 to
			// 4. Example: Chat///M///30///-1.0///-1.0///1///1///1 registers in Busan as
			// Chat///M///30///-1.0///-1.0. In a full room the answer is MAX, and expect reads on
			// until the timeout.
			send("n:::" + columns + "///1///" + room + "///1");
			expect("WELCOME");
			// e::: makes the server announce the peer to the room as E:::<id>:::<info> and marks
			// it listed, which l::: answers require.
			send("e:::");
		}

		void send(String msg) throws IOException {
			out.writeUTF(msg);
		}

		/** Reads until a message that starts with the prefix, and returns it. */
		String expect(String prefix) throws IOException {
			String msg;
			do {
				// Messages that don't match are dropped for good, so a later expect cannot see
				// them.
				msg = in.readUTF();
			} while (!msg.startsWith(prefix));
			return msg;
		}

		@Override
		public void close() throws IOException {
			socket.close();
		}
	}
}
