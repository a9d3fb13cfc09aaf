/*
 * Runs the chat screen, where messages are shown in a list and typed text or photos are sent to
 * the server. onCreate builds the list from the `messages` list through MessageAdapter and wires
 * the input field, the send, report and file buttons to their listener classes. It then registers
 * `handler` with ServerConnection and shows an opening message naming the other user. sendMessage
 * hands text to ServerConnection and clears the input field. onActivityResult turns a picked or
 * captured photo into a file path and starts a FileUploadThread for it.
 */
package selvalio.us;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.ArrayList;

public class Chat extends Activity {
	private ListView listView;
	private EditText inputText;
	private Button sendButton;
	/**
	 * Reused to clear the input field: sendMessage sets its length to 0 and puts it back into the
	 * field, which leaves the field empty.
	 */
	private StringBuffer inputBuffer;

	/**
	 * Backs the adapter. Items added here appear only after notifyDataSetChanged, which is why
	 * onCreate calls it after adding the opening message.
	 */
	ArrayList messages;
	MessageAdapter adapter;

	/**
	 * Replaced by a new horizontal dialog on each RESULT_OK result in onActivityResult.
	 */
	ProgressDialog progressDialog;

	Resources resources;

	boolean debugEnabled = false;
	String tag = "SELVALIO_WAIT";

	/**
	 * Joins the text of every adapter item in list order, each followed by a newline. For example,
	 * items "hi" and "yo" give "hi\nyo\n", and an empty adapter gives "".
	 */
	final String getTranscript() {
		String msg = "";
		for (int i = 0; i < adapter.getCount(); ++i)
			msg += adapter.getMessage(i).text + "\n";

		return msg;
	}

	/**
	 * Empty strings are dropped. The input is cleared only after ServerConnection.send returns, so
	 * a send that throws leaves the typed text in place.
	 */
	public final void sendMessage(String msg) {
		if (msg.length() > 0) {
			ServerConnection.send(msg);
			if (debugEnabled)
				Log.i(tag, msg);
			inputBuffer.setLength(0);
			inputText.setText(inputBuffer);
		}
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		// Any exception from the lookups or the thread start ends up here. The handler then gets
		// code 1 with an error text, and no progress dialog is shown.
		try {
			// A cancelled result does nothing: nothing is uploaded and no dialog is shown.
			if (resultCode == Activity.RESULT_OK) {
				String path = null;
				// Request code 1 resolves the returned content URI to a file path. Code 2 takes
				// the newest row of the external images table. Code 3 takes the path that Gallery
				// puts in the "path" extra.
				if (requestCode == 1) {
					Uri uri = data.getData();
					Cursor cursor = getContentResolver().query(uri, null, null,
							null, null);
					if (cursor.moveToNext()) {
						path = cursor.getString(cursor
								.getColumnIndex(MediaStore.Images.Media.DATA));
					}
					cursor.close();
					// Each upload thread gets this activity as well as the path.
					Thread sendThread = new FileUploadThread(Chat.this, path);
					sendThread.start();
				} else if (requestCode == 2) {
					String columns[] = { MediaStore.Images.Media.DATA };
					Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					Cursor cursor = getContentResolver().query(uri, columns,
							null, null, MediaStore.Images.Media.DATE_ADDED);
					// Sorted by the time each image was added, so the last row is the photo just
					// taken. The path stays null when there are no images.
					if (cursor != null && cursor.moveToLast()) {
						path = cursor.getString(0);
					}
					cursor.close();
					Thread sendThread = new FileUploadThread(Chat.this, path);
					sendThread.start();
				} else if (requestCode == 3) {
					path = data.getStringExtra("path");
					if (debugEnabled)
						Log.i(tag, "path:" + path);
					Thread sendThread = new FileUploadThread(Chat.this, path);
					sendThread.start();
				}
				// The dialog is built outside the request-code branches, so it is shown for every
				// RESULT_OK result, including request codes other than 1 to 3.
				progressDialog = new ProgressDialog(this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog.setMessage(resources.getString(R.string.sending));
				progressDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.obtainMessage(1, "Photo Sending Error").sendToTarget();
		}
	}

	@Override
	public void onBackPressed() {
		// Does not call super, so pressing back only shows the Yes/No dialog. Whether the screen
		// closes is up to ExitConfirmListener and ExitCancelListener.
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(Chat.this);
		alt_bld.setTitle(resources.getString(R.string.exit));
		alt_bld.setMessage(resources.getString(R.string.exit2));
		alt_bld.setPositiveButton("Yes", new ExitConfirmListener(this));
		alt_bld.setNegativeButton("No", new ExitCancelListener(this));
		alt_bld.create();
		alt_bld.show();
	}

	private TextView.OnEditorActionListener editorListener = new EditorActionHandler(
			this);

	/**
	 * Built when the instance is created, so it already exists when onCreate passes it to
	 * ServerConnection. Error reports from onActivityResult also go through it.
	 */
	Handler handler = new ChatHandler(this);

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		resources = getResources();
		setContentView(R.layout.talklist);

		listView = (ListView) findViewById(R.id.in);
		messages = new ArrayList();
		adapter = new MessageAdapter(this, this, messages);
		listView.setAdapter(adapter);

		inputText = (EditText) findViewById(R.id.edit_text_out);
		inputText.setOnEditorActionListener(editorListener);

		sendButton = (Button) findViewById(R.id.button_send);
		sendButton.setOnClickListener(new SendClickListener(this));
		
		Button button = (Button) findViewById(R.id.report);
		button.setOnClickListener(new SaveDialogListener(this));
		
		Button button2 = (Button) findViewById(R.id.file);
		button2.setOnClickListener(new PhotoSendDialogListener(this));


		// Registered only after the list, adapter and input views exist. Enter and Wait also call
		// setHandler, each with its own handler.
		ServerConnection.setHandler(handler);
		inputBuffer = new StringBuffer("");

		Intent intent = getIntent();
		// With no "name" extra, Java string concatenation appends the text "null" to the opening
		// message.
		String ownerName = intent.getStringExtra("name");
		ChatMessage sysmsg = new ChatMessage(this, 0,
				resources.getString(R.string.other) + ownerName, "");
		messages.add(sysmsg);

		adapter.notifyDataSetChanged();

	    // Loads a generic ad request into the layout's ad view.
	    AdView adView = (AdView)this.findViewById(R.id.adView);

	    // Initiate a generic request to load it with an ad
	    adView.loadAd(new AdRequest());
	}
}
