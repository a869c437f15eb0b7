// Stand-in for the Unity engine's player (not served by any registry here): a plain view that the
// activity shows as its content, and UnitySendMessage, which writes each message that the game
// would receive as one line to the Android log under the tag "Unity".
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("Unity", gameObject + "." + methodName + "(" + message + ")");
    }
}
