/*
 * Tests the Enter screen: the version notice and its update dialog, the room spinner filled from
 * the server's counts, a valid submission that opens Wait, and location updates tied to pause and
 * resume. It also covers the three ways a submission is refused. The room entries follow
 * ChatServer's ROOMS order after the prompt, and the Jeju limit of 2 is what fullRoomShowsMax
 * fills.
 */
package selvalio.us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EnterTest extends ServerTest {
	@Test
	public void versionNoticeShowsAndUpdateOpensTheAddress() throws Exception {
		Enter enter = launch();
		// The notice comes from the server's version line; the dialog's positive button opens
		// field 1 of that line with ACTION_VIEW.
		until(() -> enter.noticeView.getText().toString().startsWith("Version 2 is out"));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		Intent view = shadowOf(enter).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1:8208/app/update.apk", view.getDataString());
	}

	@Test
	public void roomListFillsTheSpinnerWithCounts() throws Exception {
		try (Peer peer = new Peer("Chat///M///30///-1.0///-1.0", 1)) {
			Enter enter = launch();
			// The prompt plus the three rooms. Each count is the number of users registered there,
			// so the peer in room 1 makes Busan (1).
			until(() -> enter.roomAdapter.getCount() == 4);
			assertEquals(enter.getString(R.string.select), enter.roomAdapter.getItem(0));
			assertEquals("Seoul (0)", enter.roomAdapter.getItem(1));
			assertEquals("Busan (1)", enter.roomAdapter.getItem(2));
			assertEquals("Jeju (0)", enter.roomAdapter.getItem(3));
		}
	}

	@Test
	public void validFormEntersTheRoom() throws Exception {
		try (Peer peer = new Peer("Chat///M///30///-1.0///-1.0", 1)) {
			Enter enter = launch();
			enter.findViewById(R.id.female).performClick();
			submit(enter, 1);
			// Submitting into Busan opens Wait with the room name and the latitude, expected as
			// -1.0, the value that shows as ???km elsewhere.
			Intent wait = nextStarted(enter);
			assertEquals(Wait.class.getName(), wait.getComponent().getClassName());
			assertEquals("Busan", wait.getStringExtra("room"));
			assertEquals(-1.0, wait.getDoubleExtra("lat", 0), 0);
			Robolectric.buildActivity(Wait.class, wait).setup();
			// Once Wait is up, the peer hears of the newcomer as id 2 with topic Music, gender F
			// and age 25.
			assertEquals("E:::2:::Music///F///25///-1.0///-1.0", peer.expect("E:::"));
		}
	}

	@Test
	public void locationUpdatesRunOnlyWhileEnterIsShown() {
		ActivityController<Enter> enter = Robolectric.buildActivity(Enter.class, new Intent(Intent.ACTION_MAIN)).setup();
		ShadowLocationManager location = shadowOf((LocationManager) enter.get().getSystemService(Context.LOCATION_SERVICE));
		enter.pause();
		// Pausing must remove the network-provider request, and resuming must add exactly one.
		assertTrue(location.getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());
		enter.resume();
		assertEquals(1, location.getLocationRequests(LocationManager.NETWORK_PROVIDER).size());
	}

	// Error paths: each only shows a toast and leaves Enter open.

	@Test
	public void submitWithNothingChosenAsksForChoices() {
		Enter enter = launch();
		enter.button.performClick();
		assertEquals(enter.getString(R.string.please), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void blockedWordInTheTopicIsRefused() throws Exception {
		Enter enter = launch();
		// submit sets age, room and topic first, so replacing only the topic leaves "WORD2" as the
		// sole reason for the refusal.
		submit(enter, 0);
		enter.subject = "a WORD2 here";
		enter.button.setClickable(true);
		enter.button.performClick();
		assertEquals("It's improper subject.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void fullRoomShowsMax() throws Exception {
		// Two peers fill Jeju, whose limit is 2, so the server answers MAX:::Jeju; the toast joins
		// the room name with R.string.full.
		try (Peer first = new Peer("A///M///20///-1.0///-1.0", 2); Peer second = new Peer("B///F///21///-1.0///-1.0", 2)) {
			Enter enter = launch();
			submit(enter, 2);
			until(() -> ("Jeju" + enter.getString(R.string.full)).equals(ShadowToast.getTextOfLatestToast()));
			// After MAX the button is clickable again and no activity has been started.
			assertTrue(enter.button.isClickable());
			assertEquals(null, shadowOf(enter).getNextStartedActivity());
		}
	}

	@Test
	public void noServerShowsFailToConnect() throws Exception {
		// The server is closed before launch, so the connection fails and the screen shows only a
		// toast.
		server.close();
		launch();
		until(() -> "Fail to Connect".equals(ShadowToast.getTextOfLatestToast()));
	}
}
