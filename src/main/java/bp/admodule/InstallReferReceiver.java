/*
 * Hands each install referral broadcast to a new mobile app tracker, but only when the app's
 * resources enable it.
 */
package bp.admodule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mobileapptracker.Tracker;

public class InstallReferReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // The resource is looked up by name at runtime; if it is missing, getIdentifier returns 0
        // and getString throws.
        String mat_res_string = context.getResources().getString(context.getResources().getIdentifier("use_mobileapptracker", "string", context.getPackageName()), "string");

        if(mat_res_string.equals("true")){
            Tracker mobileAppTracker_receiver = new Tracker();
            mobileAppTracker_receiver.onReceive(context, intent);
        }
    }

}
