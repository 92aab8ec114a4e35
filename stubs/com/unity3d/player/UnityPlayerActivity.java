// Stand-in for the Unity engine's activity: the game's activity base class, with nothing more than Activity.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
