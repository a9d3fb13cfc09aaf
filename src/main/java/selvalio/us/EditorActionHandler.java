package selvalio.us;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

//
//OnEditorActionListener implementation that is set on the EditText to implement
//sending messages when the enter key is released
//

final class EditorActionHandler implements
		TextView.OnEditorActionListener {
	final Chat chat;

	EditorActionHandler(Chat c) {
		chat = c;
	}

	/**
	 * Acts only on IME_NULL key-up events, so one Enter press sends once rather than on both down
	 * and up. Returns true every time, which consumes every editor action.
	 */
	@Override
	public final boolean onEditorAction(TextView view, int actionId,
			KeyEvent event) {
		if ((actionId == EditorInfo.IME_NULL)
				&& (event.getAction() == KeyEvent.ACTION_UP)) {
			final String message = view.getText().toString();
			if (message.length() > 0) {
				// Adds the chat-text prefix. sendMessage then clears the box.
				chat.sendMessage("t:::" + message);
			}
		}
		return true;
	}
}
