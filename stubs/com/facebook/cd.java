// Stand-in for the Facebook session type that status callbacks report from.
package com.facebook;

public interface cd {
}
