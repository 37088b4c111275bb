/*
 * Callback contract through which an activity passes permission-request results and activity
 * results on to a listener.
 */
package sa.edu.jaldanor.threetech.myprayers;

import android.app.Activity;
import android.content.Intent;

public interface PermissionGrantedListener
{
    void requestPermissionsResult(final Activity activity, final int requestCode, final String[] permissions, final int[] grantResults);

    void activityResult(final int requestCode, final int resultCode, final Intent data);
}
