/*
 * Stand-in for the Egret runtime's INativePlayer (an engine host that can't be had here):
 * only the nested interface through which JS calls native.
 */
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

    /** Native side of an external interface that JS calls by name. */
    interface INativeInterface {
        void callback(String message);
    }
}
