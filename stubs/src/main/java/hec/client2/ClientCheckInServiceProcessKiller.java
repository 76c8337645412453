/*
 * Stand-in for the hec.client2 library: ends a server once its client stops checking in. A client
 * is checked in while an HTTP GET of its check-in URL is answered with 200 (OK).
 */
package hec.client2;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class ClientCheckInServiceProcessKiller {
	protected abstract void shutdown();

	/** Polls the URL every two seconds on a daemon thread; calls shutdown at the first failed check-in. */
	public void watch(final String url) {
		Thread watchdog = new Thread(() -> {
			try {
				do {
					Thread.sleep(2000);
				} while (checkedIn(url));
			} catch (InterruptedException e) {
				return;
			}
			shutdown();
		}, "Client Check-In Watchdog");
		watchdog.setDaemon(true);
		watchdog.start();
	}

	private static boolean checkedIn(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(2000);
			connection.setReadTimeout(2000);
			return connection.getResponseCode() == 200;
		} catch (IOException e) {
			return false;
		}
	}
}
