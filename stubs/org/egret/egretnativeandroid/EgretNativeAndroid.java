/*
 * Stand-in for the Egret runtime (an engine host that can't be had here). It renders no game:
 * it keeps the external interfaces native registers and what native sent to JS, prints each
 * message both ways to stdout, and lets the JS side (a test, the Launch runner) call a
 * registered interface.
 */
package org.egret.egretnativeandroid;

import android.content.Context;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {
    private final FrameLayout rootFrameLayout;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    private final List<String> sentToJS = new ArrayList<>();
    private String gameUrl;

    public EgretNativeAndroid(Context context) {
        rootFrameLayout = new FrameLayout(context);
    }

    public void initialize(String gameUrl) {
        this.gameUrl = gameUrl;
        System.out.println("Egret start: " + gameUrl);
    }

    public FrameLayout getRootFrameLayout() {
        return rootFrameLayout;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface nativeInterface) {
        interfaces.put(name, nativeInterface);
    }

    public void callExternalInterface(String name, String message) {
        System.out.println("JS <- " + name + ": " + message);
        sentToJS.add(message);
    }

    /** The JS side calls the interface native registered under name; false when there is none. */
    public boolean callFromJS(String name, String message) {
        System.out.println("JS -> " + name + ": " + message);
        INativePlayer.INativeInterface nativeInterface = interfaces.get(name);
        if (nativeInterface == null) {
            return false;
        }
        nativeInterface.callback(message);
        return true;
    }

    /** The messages native sent to JS, oldest first. */
    public List<String> getSentToJS() {
        return sentToJS;
    }

    public String getGameUrl() {
        return gameUrl;
    }
}
