// Stand-in for Play Core 1.x (not served here): the constants the app reads.
package com.google.android.play.core.install.model;

public final class AppUpdateType {
    public static final int IMMEDIATE = 1;
}
