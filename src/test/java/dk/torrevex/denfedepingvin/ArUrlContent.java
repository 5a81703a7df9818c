package dk.torrevex.denfedepingvin;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;

/**
 * Host part for the AR screen: URL.getContent() of an image gives its stream, as on Android
 * (the JVM would give an AWT image source, which ArActivity.loadBitmap cannot read).
 */
public final class ArUrlContent {
	public static void asOnAndroid() {
		try {
			URLConnection.setContentHandlerFactory(type -> !type.startsWith("image/") ? null : new ContentHandler() {
				@Override
				public Object getContent(URLConnection connection) throws IOException {
					return connection.getInputStream();
				}
			});
		} catch (Error alreadySet) {
			// one factory per JVM: an earlier test or Start has set it
		}
	}
}
