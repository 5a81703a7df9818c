/*
 * Shows the bundled Danish instructions page in a WebView laid over the activity's layout.
 */
package dk.torrevex.denfedepingvin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

public class Instructions extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.instructions);
		WebView webViewIns = (WebView) findViewById(R.id.webView1);
		// Colour 0 is fully transparent, so the layout background shows behind the page.
		webViewIns.setBackgroundColor(0);
		webViewIns.loadUrl("file:///android_asset/instructions_dk.html");
	}

	// click handler from the layout; does nothing
	public void gotoQuit(View v) {
	}
}
