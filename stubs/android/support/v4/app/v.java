// Stand-in for the support library's back stack listener.
package android.support.v4.app;

public interface v {
	void a();
}
