// Stand-in for the Unity engine's player lifecycle listener (com.unity3d.player); not the engine.
package com.unity3d.player;

public interface IUnityPlayerLifecycleEvents {
    void onUnityPlayerUnloaded();

    void onUnityPlayerQuitted();
}
