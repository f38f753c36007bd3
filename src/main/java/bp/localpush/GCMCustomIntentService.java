/*
 * Handles incoming push messages by passing each one to the GCMIntentService handling without any
 * change.
 */
package bp.localpush;

import android.content.Context;
import android.content.Intent;

import net.zalvovan.push.GCMIntentService;

public class GCMCustomIntentService extends GCMIntentService
{
	@Override
	protected void onMessage(Context context, Intent intent)
    {
        super.onMessage(context, intent);
    }//end ~ onMessage
}//end ~ class
