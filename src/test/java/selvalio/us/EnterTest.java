package selvalio.us;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EnterTest {
	@Test
	public void submitWithNothingChosenAsksForChoices() {
		Enter enter = Robolectric.buildActivity(Enter.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		enter.button.performClick();
		assertEquals(enter.getString(R.string.please), ShadowToast.getTextOfLatestToast());
	}
}
