// Stand-in for Play Core 1.x (not served here).
package com.google.android.play.core.install;

public interface InstallState {
    int installStatus();
}
