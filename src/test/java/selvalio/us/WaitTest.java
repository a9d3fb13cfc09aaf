/*
 * Drives the Wait screen, the list of users in a room, against the server; the last tests instead
 * post server lines straight to its handler. Rows live in wait.container under view ids equal to
 * the users' server ids. In each row, child 0 is the gender icon, 1 the gender, age and distance
 * tag, 2 the topic, and 3 either the request button or the text "me"; container child 0 is the
 * room header. The tests cover the list, requests accepted and rejected both ways, leaving,
 * pairing and freeing, a lost connection, distance and malformed lines.
 */
package selvalio.us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WaitTest extends ServerTest {
	static LinearLayout row(Wait wait, int id) {
		return (LinearLayout) wait.container.findViewById(id);
	}

	static String text(LinearLayout row, int child) {
		return ((TextView) row.getChildAt(child)).getText().toString();
	}

	/** Answers the Accept/Reject dialog that QO opens. */
	static void answerRequest(Wait wait, int button) throws InterruptedException {
		// Waits for the dialog titled R.string.dialog, so an earlier dialog cannot be answered by
		// mistake.
		until(() -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing()
				&& shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle().equals(wait.getString(R.string.dialog)));
		click((AlertDialog) ShadowAlertDialog.getLatestDialog(), button);
	}

	@Test
	public void listShowsTheRoomAndFollowsArrivalsAndLeavers() throws Exception {
		try (Peer peer = new Peer("Chat///M///30///-1.0///-1.0", 1)) {
			Wait wait = enterRoom(1).get();
			until(() -> row(wait, 2) != null);
			assertEquals("Busan", ((TextView) wait.container.getChildAt(0).findViewById(R.id.room)).getText());
			LinearLayout other = row(wait, 1);
			assertEquals("[M30yrs ???km]", text(other, 1));
			assertEquals("Chat", text(other, 2));
			// Gender M gives the man icon and F gives the woman icon.
			assertEquals(R.drawable.man, shadowOf(((ImageView) other.getChildAt(0)).getDrawable()).getCreatedFromResId());
			assertTrue(other.getChildAt(3) instanceof Button && other.getChildAt(3).isEnabled());
			// This user's own row shows the text "me" instead of a button.
			assertEquals("me", text(row(wait, 2), 3));
			assertFalse(row(wait, 2).getChildAt(3) instanceof Button);

			try (Peer newcomer = new Peer("Games///F///22///-1.0///-1.0", 1)) {
				// The newcomer is the third user, so its id is 3.
				until(() -> row(wait, 3) != null);
				assertEquals("[F22yrs ???km]", text(row(wait, 3), 1));
				assertEquals(R.drawable.woman, shadowOf(((ImageView) row(wait, 3).getChildAt(0)).getDrawable()).getCreatedFromResId());
				// x::: makes the server tell the room X:::3 and drop the user, which removes the
				// row.
				newcomer.send("x:::");
				until(() -> row(wait, 3) == null);
			}
		}
	}

	@Test
	public void acceptedRequestOpensChatWithTheOthersRow() throws Exception {
		try (Peer peer = new Peer("Chat///M///30///-1.0///-1.0", 1)) {
			Wait wait = enterRoom(1).get();
			until(() -> row(wait, 1) != null);
			// Clicking the peer's button sends rq:::1; the server answers this user with Q:::1 and
			// the peer with QO:::2.
			row(wait, 1).getChildAt(3).performClick();
			assertEquals("QO:::2", peer.expect("QO:::"));
			until(() -> (wait.getString(R.string.request) + "[M30yrs ???km]Chat" + wait.getString(R.string.start))
					.equals(ShadowToast.getTextOfLatestToast()));
			// Accepting sends A::: to both sides; Wait then opens Chat named by the peer's tag and
			// topic.
			peer.send("ac:::2");
			assertEquals("A:::2", peer.expect("A:::"));
			Intent chat = nextStarted(wait);
			assertEquals(Chat.class.getName(), chat.getComponent().getClassName());
			assertEquals("[M30yrs ???km]Chat", chat.getStringExtra("name"));
		}
	}

	@Test
	public void acceptingARequestOpensChatOnBothSides() throws Exception {
		try (Peer peer = new Peer("Chat///M///30///-1.0///-1.0", 1)) {
			Wait wait = enterRoom(1).get();
			// E:::2 reaches the peer only after this user has sent e:::, so the request below
			// comes after that.
			peer.expect("E:::2");
			peer.send("rq:::2");
			// Accepting sends ac:::1, so the server pairs the two users and sends the peer A:::2.
			answerRequest(wait, DialogInterface.BUTTON_POSITIVE);
			assertEquals("A:::2", peer.expect("A:::"));
			assertEquals("[M30yrs ???km]Chat", nextStarted(wait).getStringExtra("name"));
		}
	}

	@Test
	public void rejectTellsTheRequester() throws Exception {
		try (Peer peer = new Peer("Chat///M///30///-1.0///-1.0", 1)) {
			Wait wait = enterRoom(1).get();
			peer.expect("E:::2");
			peer.send("rq:::2");
			answerRequest(wait, DialogInterface.BUTTON_NEGATIVE);
			// Rejecting sends rj:::1; the server clears the requester's pending request and tells
			// it JO:::2.
			assertEquals("JO:::2", peer.expect("JO:::"));

			row(wait, 1).getChildAt(3).performClick();
			peer.expect("QO:::2");
			// This time the peer rejects, and JO:::1 must bring a toast and no Chat.
			peer.send("rj:::2");
			until(() -> ("▶▶▶[M30yrs ???km]Chat" + wait.getString(R.string.rejectDialog)).equals(ShadowToast.getTextOfLatestToast()));
			assertNull(shadowOf(wait).getNextStartedActivity());
		}
	}

	@Test
	public void backLeavesTheList() throws Exception {
		try (Peer peer = new Peer("Chat///M///30///-1.0///-1.0", 1)) {
			ActivityController<Wait> controller = enterRoom(1);
			peer.expect("E:::2");
			controller.get().onBackPressed();
			controller.pause();
			// After back and pause, the server has told the room X:::2.
			assertEquals("X:::2", peer.expect("X:::"));
			assertTrue(controller.get().isFinishing());
		}
	}

	// The rules the rows rest on.

	@Test
	public void pairingAndFreeingSwapTheButtons() throws Exception {
		try (Peer first = new Peer("A///M///30///-1.0///-1.0", 1); Peer second = new Peer("B///F///20///-1.0///-1.0", 1)) {
			Wait wait = enterRoom(1).get();
			until(() -> row(wait, 2) != null);
			// first is id 1, second is id 2 and this user is id 3; second asks first, and first
			// accepts.
			second.send("rq:::1");
			first.expect("QO:::2");
			first.send("ac:::2");
			// The server sends the rest of the room AB::: for both partners, which disables both
			// buttons.
			until(() -> !row(wait, 1).getChildAt(3).isEnabled() && !row(wait, 2).getChildAt(3).isEnabled());
			// f::: unpairs first and its partner and tells the room F:::1, which enables row 1
			// again. The server accepts a request only between unpaired users, so the new one
			// reaches first as QO:::3.
			first.send("f:::");
			until(() -> row(wait, 1).getChildAt(3).isEnabled());
			row(wait, 1).getChildAt(3).performClick();
			first.expect("QO:::3");
		}
	}

	@Test
	public void lostConnectionRemovesTheRow() throws Exception {
		Wait wait;
		try (Peer peer = new Peer("Chat///M///30///-1.0///-1.0", 1)) {
			wait = enterRoom(1).get();
			until(() -> row(wait, 1) != null);
		}
		// Closing the peer's socket ends its server read loop, which removes the user with CL:::1;
		// the row disappears and the disuser toast shows.
		until(() -> row(wait, 1) == null);
		assertEquals(wait.getString(R.string.disuser), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void distanceNeedsAFixOnBothSides() {
		Intent intent = new Intent().putExtra("lat", 37.5665).putExtra("lon", 126.978).putExtra("room", "Seoul");
		Wait wait = Robolectric.buildActivity(Wait.class, intent).setup().get();
		// Server lines are posted to the handler as what 0 with the line as obj. An L line is
		// L:::id:::columns:::status; an E line has no status.
		wait.handler.obtainMessage(0, "L:::7:::Sea///F///20///35.1796///129.0756:::free").sendToTarget();
		wait.handler.obtainMessage(0, "E:::8:::Sky///M///40///-1.0///-1.0").sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		// Both ends have a fix, so the tag shows 325km for these two coordinate pairs; -1.0 on the
		// other side gives ???km.
		assertEquals("[F20yrs 325km]", text(row(wait, 7), 1));
		assertEquals("[M40yrs ???km]", text(row(wait, 8), 1));

		// putExtra changes the same intent, so this Wait keeps room Seoul but has no fix of its
		// own, and even a peer with a fix shows ???km.
		Wait noFix = Robolectric.buildActivity(Wait.class, intent.putExtra("lat", -1.0)).setup().get();
		noFix.handler.obtainMessage(0, "L:::7:::Sea///F///20///35.1796///129.0756:::free").sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[F20yrs ???km]", text(row(noFix, 7), 1));
	}

	@Test
	public void malformedLinesAreIgnored() {
		Wait wait = Robolectric.buildActivity(Wait.class, new Intent().putExtra("room", "Seoul")).setup().get();
		// L:::7 lacks columns and E:::x has an id that is not a number; both are dropped, while
		// the valid L:::9 line is still added.
		wait.handler.obtainMessage(0, "L:::7").sendToTarget();
		wait.handler.obtainMessage(0, "E:::x:::Sky///M///40///-1.0///-1.0").sendToTarget();
		wait.handler.obtainMessage(0, "L:::9:::Sea///F///20///-1.0///-1.0:::free").sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		// Only the header and row 9 remain.
		assertEquals(2, wait.container.getChildCount());
		assertEquals("[F20yrs ???km]", text(row(wait, 9), 1));
	}
}
