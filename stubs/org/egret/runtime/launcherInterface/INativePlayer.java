// Stand-in for the Egret engine's player interface: only what MainActivity uses.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {
    /** A native interface that the game's JS calls by name with a string message. */
    interface INativeInterface {
        void callback(String message);
    }
}
