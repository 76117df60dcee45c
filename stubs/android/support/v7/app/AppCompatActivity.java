/*
 * Stand-in for the support library's AppCompatActivity: that library is served only as AARs whose
 * resources this build does not link, and the screens use it as a plain Activity.
 */
package android.support.v7.app;

/**
 * Adds nothing to Activity, unlike the support library's class.
 */
public class AppCompatActivity extends android.app.Activity {
}
