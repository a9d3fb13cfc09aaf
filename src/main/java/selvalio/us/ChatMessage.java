/*
 * Holds one chat row: type 0 is drawn as plain text, and type 1 as a file row whose filename is
 * opened later.
 */
package selvalio.us;

final class ChatMessage {
	final Chat chat;
	int type;
	String text;
	String filename;

	ChatMessage(Chat chat, int type, String text, String filename) {
		this.chat = chat;
		this.type = type;
		this.text = text;
		this.filename = filename;
	}
}
