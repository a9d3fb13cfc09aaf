/*
 * Runs the entry screen, where the user picks gender, age, room and subject before submitting. The
 * radio group sets `gender` directly. The three spinners and the submit button report to separate
 * listener classes that hold this activity. onCreate starts a version-check thread and reads the
 * last known network location into `latitude`/`longitude`, using -1 for both when there is none.
 * Location updates are requested again in onResume and removed in onPause. Each resume also
 * registers this screen's handler with ServerConnection, resets the room spinner to its
 * placeholder and sends a room-list request through RoomListThread.
 */
package selvalio.us;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Enter extends Activity implements RadioGroup.OnCheckedChangeListener {

	ArrayAdapter ageAdapter;
	ArrayAdapter roomAdapter;
	ArrayAdapter subjectAdapter;

	String subject;
	int age;
	int roomIndex;
	/**
	 * Stays "M" until the radio group reports a change.
	 */
	String gender = "M";
	Button button;
	/**
	 * Starts at -1, but onResume sets it to 1 before its check, so the room-list request goes out
	 * on every resume.
	 */
	int selectedRoom = -1;

	Resources resources;

	TextView noticeView;
	double latitude;
	double longitude;
	LocationManager locationManager;
	LocationListener locationListener;

	int versionCode;

	/**
	 * Reads the version code that the package manager reports for this app's own package.
	 */
	private static int getVersionCode(Context context) {
		PackageInfo pinfo = null;
		try {
			pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return pinfo.versionCode;
	}

	/**
	 * Created once per activity, together with the instance, and started in onCreate. A Thread can
	 * be started only once, so starting it again, for example from onResume, would throw
	 * IllegalThreadStateException.
	 */
	Thread versionThread = new Thread(new VersionCheckTask(Enter.this));
	
	/**
	 * Makes a blocking HTTP GET and returns the first line of the response body, or null when the
	 * body is empty. IOException is passed to the caller, and on Android this must not run on the
	 * main thread.
	 */
	static String fetchLine(String url) throws IOException {
		HttpGet httpGet = new HttpGet(url);
		DefaultHttpClient client = new DefaultHttpClient();
      	HttpResponse response = client.execute(httpGet);
      	BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
      	String string = bufferedReader.readLine();
      	bufferedReader.close();
      	return string;
    }
	
	/**
	 * Compiles the pattern on every call and uses find, so a match anywhere counts, ignoring case.
	 * For example, matches("abc", "xABCx") is true.
	 */
	static boolean matches(final String pattern, final String input) {
		return (Pattern.compile(pattern, Pattern.CASE_INSENSITIVE).matcher(input)).find();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.male)
			gender = "M";
		else if (checkedId == R.id.female)
			gender = "F";
	}

	Handler handler = new EnterHandler(this);

	boolean debugEnabled = false;

	String tag = "SELVALIO_WAIT";

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.enter);
		resources = getResources();
		noticeView = (TextView) findViewById(R.id.notice);
		// Read before the version thread is started, so the field is already set when that thread
		// runs.
		versionCode = getVersionCode(this);
		versionThread.start();
		

		if (debugEnabled)
			Log.i(tag, "onCreate ");

		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.RadioGroup01);
		radioGroup.setOnCheckedChangeListener(this);

		// Spinner for age

		Spinner ageSpinner = (Spinner) findViewById(R.id.spinner1);
		ageAdapter = ArrayAdapter.createFromResource(this, R.array.age,
				android.R.layout.simple_spinner_item);
		ageAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ageSpinner.setAdapter(ageAdapter);
		ageSpinner.setOnItemSelectedListener(new AgeSelectListener(this));

		// Spinner for room

		Spinner roomSpinner = (Spinner) findViewById(R.id.spinner3);
		roomAdapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item);
		roomAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Index 0 is the placeholder entry. onResume clears the adapter and adds this entry again
		// before asking for the room list.
		roomAdapter.add(resources.getString(R.string.select));
		roomSpinner.setAdapter(roomAdapter);
		roomSpinner.setOnItemSelectedListener(new RoomSelectListener(this));

		// Spinner for subject

		Spinner subjectSpinner = (Spinner) findViewById(R.id.spinner4);
		subjectAdapter = ArrayAdapter.createFromResource(this,
				R.array.subject, android.R.layout.simple_spinner_item);
		subjectAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		subjectSpinner.setAdapter(subjectAdapter);
		subjectSpinner.setOnItemSelectedListener(new SubjectSelectListener(this));

		button = (Button) findViewById(R.id.button1);
		button.setOnClickListener(new SubmitClickListener(this));

		// Get location
		locationListener = new NoOpLocationListener(this);
		locationManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		// Only the network provider is used. Zero minimum time and zero distance ask for every
		// update.
		String locationProvider = LocationManager.NETWORK_PROVIDER;
		locationManager
				.requestLocationUpdates(locationProvider, 0, 0, locationListener);
		Location lastKnownLocation = locationManager
				.getLastKnownLocation(locationProvider);
		if (lastKnownLocation != null) {
			latitude = lastKnownLocation.getLatitude();
			longitude = lastKnownLocation.getLongitude();
		} else {
			latitude = -1; // default
			longitude = -1;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (debugEnabled)
			Log.i(tag, "onPause");
		// Location updates run only while this screen is shown. onResume asks for them again.
		locationManager.removeUpdates(locationListener);
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (debugEnabled)
			Log.i(tag, "onResume");

		// Chat and Wait also call setHandler. Doing it here registers this screen's handler again
		// each time it comes back into view.
		ServerConnection.setHandler(handler);
		// Made clickable again on every resume.
		button.setClickable(true);
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);

		selectedRoom = 1;
		
		if (selectedRoom >= 0) {
			if (debugEnabled)
				Log.i(tag, ("local2:" + selectedRoom));
			roomAdapter.clear();
			roomAdapter.add(resources.getString(R.string.select));
			// The command is the prefix plus the room number, so with selectedRoom 1 it is
			// "rl:::1". It is sent off the main thread because it goes through the network.
			Thread connectThread = new RoomListThread(Enter.this, "rl:::" + selectedRoom);
			connectThread.start();
		}
	}
}
