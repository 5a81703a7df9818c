package dk.torrevex.denfedepingvin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import com.facebook.Session;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class FacebookTouchTmpTest {
	@Test
	public void t() {
		Session.getActiveSession().closeAndClearTokenInformation();
		FacebookClass s = Robolectric.buildActivity(FacebookClass.class).setup().get();
		s.findViewById(R.id.loginButton).performClick();
		s.findViewById(R.id.pickFriendsButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = s.findViewById(android.R.id.list);
		System.out.println("XX children " + list.getChildCount() + " h " + list.getHeight() + " pos " + list.pointToPosition(40, 20) + " att " + list.isAttachedToWindow() + " en " + list.isEnabled());
		long now = SystemClock.uptimeMillis();
		boolean d = list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40, 20, 0));
		boolean u = list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 40, 20, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		System.out.println("XX " + d + " " + u + " checked " + list.getCheckedItemPositions());
	}
}
