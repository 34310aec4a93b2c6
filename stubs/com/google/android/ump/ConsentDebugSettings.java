// Stand-in for com.google.android.ump.ConsentDebugSettings (User Messaging Platform 1.0): the app
// passes none.
package com.google.android.ump;

public final class ConsentDebugSettings {
    private ConsentDebugSettings() {
    }
}
