/*
 * Runs the waiting screen for one room. onCreate reads the coordinates and room name from the
 * intent, sets up the row container and sends "e:::" once. Each onResume registers this screen's
 * handler, rebuilds the container with only the title row and sends "l:::". onPause sends "x:::"
 * and finishes unless `leaving` is true. getRowText reads back the text of a row found by its view
 * id.
 */
package selvalio.us;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class Wait extends Activity {
	String room;

	LinearLayout container;
	String pendingText = null;

	LinearLayout.LayoutParams fullWidthParams;
	/**
	 * Both sets of parameters fill the parent; rowParams adds a 1-pixel bottom margin.
	 */
	LinearLayout.LayoutParams rowParams;

	/**
	 * Reset to false on every resume. While it is true, onPause neither sends "x:::" nor finishes.
	 */
	boolean leaving;

	Resources resources;

	double latitude;
	double longitude;
	Location location = new Location(LocationManager.NETWORK_PROVIDER);
	Location peerLocation = new Location(LocationManager.NETWORK_PROVIDER);

	boolean debugEnabled = false;

	Handler handler = new WaitHandler(this);

	// Returns the combined text of the row with the given view id
	public final String getRowText(String num) {
		TextView view;
		String text = "";
		String desc = "";
		LinearLayout row = (LinearLayout) container.findViewById(Integer.parseInt(num));
		
		if(row != null) {
			view = (TextView) row.getChildAt(1);
			text =(String) view.getText();
			view = (TextView) row.getChildAt(2);
			desc =(String) view.getText();
		}
		
		return text + desc;
	}

	// Sends a command to the server
	public final void sendCommand(final String text) {
		// Empty commands are dropped.
		if (text.length() > 0) {
			if (debugEnabled)
				Log.i("SELVALIO_WAIT", text);
			ServerConnection.send(text);
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		resources = getResources();
		
		Intent i = getIntent();
		latitude = i.getDoubleExtra("lat", 0);
		longitude = i.getDoubleExtra("lon", 0);
		room = i.getStringExtra("room");

		location.setLatitude(latitude);
		location.setLongitude(longitude);
		setContentView(R.layout.waitlist);
		fullWidthParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		rowParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		rowParams.setMargins(0, 0, 0, 1);

		container = ((LinearLayout) findViewById(R.id.myLinear));

		if (debugEnabled)
			Log.i("SELVALIO_WAIT", "onCreate");
		
		// Sent once per creation, before onResume registers this screen's handler.
		sendCommand("e:::");
	
		AdView adView = (AdView)this.findViewById(R.id.adView);
        adView.loadAd(new AdRequest());
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (debugEnabled)
			Log.i("SELVALIO_WAIT", "onPause");
		if (!leaving) { //procedure when application moves to background
			sendCommand("x:::");
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		ServerConnection.setHandler(handler);
		leaving = false;
		
		// Clearing everything but the title row means rows shown before a pause do not stay; only
		// what arrives after "l:::" is added back.
		container.removeAllViews();
		LinearLayout head = (LinearLayout) View.inflate(this, R.layout.waittitle, null);
		TextView mainText = (TextView) head.findViewById(R.id.room);
		mainText.setText(room);
		container.addView(head);
		
		if (debugEnabled)
			Log.i("SELVALIO_WAIT", "onResume");
		sendCommand("l:::");
	}		
}
