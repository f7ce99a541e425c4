// Stand-in for Unity's host activity: a plain Activity, as no Unity engine runs here.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
