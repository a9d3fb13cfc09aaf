/*
 * Opens the Photo activity for one file row, passing that row's filename as the "filename" extra;
 * the position is fixed when the adapter binds the row's button.
 */
package selvalio.us;

import android.content.Intent;
import android.view.View;

final class FileViewClickListener implements View.OnClickListener {
	final MessageAdapter adapter;
	private final int position;

	FileViewClickListener(MessageAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		Intent in = new Intent(adapter.chat, Photo.class);
		in.putExtra("filename", ((ChatMessage) adapter.messages.get(position)).filename);
		adapter.chat.startActivity(in);
	}

}
