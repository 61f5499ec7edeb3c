// Stand-in for the AndroidX class androidx.appcompat.app.AppCompatActivity: a plain
// android.app.Activity; the members this project uses all come from Activity.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {

    public AppCompatActivity() {
    }
}
