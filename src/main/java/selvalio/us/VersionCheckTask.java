package selvalio.us;

/**
 * Fetches one line from a version URL, read from a system property with a default, and posts it to
 * the entry handler as a what-2 message; a null line posts nothing.
 */
final class VersionCheckTask implements Runnable {
	final Enter enter;

	VersionCheckTask(Enter enter) {
		this.enter = enter;
	}

	@Override
	public final void run() {
		try {
			String line = Enter.fetchLine(System.getProperty("selvalio.version", "http://server.example/app/version.php"));
			if (line != null) {
				enter.handler.sendMessage(enter.handler.obtainMessage(2, line));
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
