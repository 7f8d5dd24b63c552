/*
 * Stand-in for the Unity engine's activity (com.unity3d.player.UnityPlayerActivity), which ships
 * with the engine and is not in any public registry. Here the game's activity is a plain Activity
 * whose content view is an empty FrameLayout; written from this project's manifest and callers only.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }
}
