/*
 * Binds the chat's message list to a list view with two kinds of rows. getItemViewType returns
 * each ChatMessage's type and getViewTypeCount reports 2, so a recycled convertView always matches
 * the row's type, provided types stay 0 or 1. Type 0 inflates the talk layout and sets its text.
 * Type 1 inflates the file layout, sets its text and attaches a FileViewClickListener for that
 * position.
 */
package selvalio.us;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

final class MessageAdapter extends BaseAdapter {
	final Chat chat;
	LayoutInflater inflater;
	/**
	 * Raw list: each element is cast to ChatMessage when it is read.
	 */
	ArrayList messages;

	public MessageAdapter(Chat chat, Context context, ArrayList messages) {
		this.chat = chat;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.messages = messages;
	}

	public final ChatMessage getMessage(int position) {
		return (ChatMessage) messages.get(position);
	}

	@Override
	public final int getCount() {
		return messages.size();
	}

	@Override
	public final Object getItem(int position) {
		return getMessage(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	/**
	 * The returned value must lie between 0 and getViewTypeCount() - 1, which holds for the types
	 * 0 and 1 that ChatHandler creates.
	 */
	@Override
	public final int getItemViewType(int position) {
		return ((ChatMessage) messages.get(position)).type;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Only a new view needs inflating; a recycled one already has the layout for this type and
		// just gets its contents rebound below.
		if (convertView == null) {
			int layoutId = 0;
			switch (((ChatMessage) messages.get(position)).type) {
			default:
				break;
			case 0:
				layoutId = R.layout.talk;
				break;
			case 1:
				layoutId = R.layout.file;
				break;
			}
			convertView = inflater.inflate(layoutId, parent, false);
		}
		switch (((ChatMessage) messages.get(position)).type) {
		default:
			break;
		case 0:
			TextView textView = (TextView) convertView.findViewById(R.id.talklayout);
			textView.setText(((ChatMessage) messages.get(position)).text);
			break;
		case 1:
			TextView textView1 = (TextView) convertView.findViewById(R.id.filedown);
			textView1.setText(((ChatMessage) messages.get(position)).text);
			Button button = (Button) convertView.findViewById(R.id.fileview);
			// A new listener is attached on every bind, so a recycled button opens the file at its
			// current position rather than the one it was first made for.
			button.setOnClickListener(new FileViewClickListener(this, position));
			break;
		}
		return convertView;
	}

	@Override
	public final int getViewTypeCount() {
		return 2;
	}
}
