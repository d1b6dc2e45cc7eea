// Stand-in for the YouTube Android Player API (YouTubeAndroidPlayerApi.jar, a Google download with no
// registry coordinates): the activity a YouTubePlayerView lives in. It keeps no state of its own here.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
