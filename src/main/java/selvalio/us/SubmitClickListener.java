/*
 * Handles the submit tap on the Enter screen: it checks the activity's subject, age and room
 * choice, then either shows a toast or starts a RoomListThread with a request built from the
 * activity's fields.
 */
package selvalio.us;

import android.view.View;
import android.widget.Toast;

final class SubmitClickListener implements View.OnClickListener
{

	final Enter activity;

	SubmitClickListener(Enter activity)
	{
		this.activity = activity;
	}

	/**
	 * The request is n::: followed by subject, gender, age, latitude, longitude, selectedRoom,
	 * roomIndex and versionCode, joined by ///.
	 */
	@Override
	public final void onClick(View v)
	{
		// Blocked words are rejected first. A request needs a chosen subject, an age of at
		// least 10, and a selected room.
		if (Enter.matches("word1|word2", activity.subject))
			Toast.makeText(activity, "It's improper subject.", Toast.LENGTH_SHORT).show();
		else if (!activity.subject.equals("Select") && activity.age >= 10 && activity.selectedRoom >= 0 && activity.roomIndex >= 0)
		{
			(new RoomListThread(
							activity,
							"n:::" + activity.subject
											+ "///"
											+ activity.gender
											+ "///"
											+ activity.age
											+ "///"
											+ activity.latitude
											+ "///"
											+ activity.longitude
											+ "///"
											+ activity.selectedRoom
											+ "///"
											+ activity.roomIndex
											+ "///"
											+ activity.versionCode
							)
			).start();
			// A non-clickable button no longer fires onClick on touch, so repeated taps do not
			// start more threads.
			activity.button.setClickable(false);
		}
		else
			Toast.makeText(activity, activity.resources.getString(R.string.please), Toast.LENGTH_SHORT).show();
	}
}
