/*
 * Opens the device's email composer through an ACTION_SEND intent filled with subject, body and
 * optional recipients, and reports the result to Unity via CallbackBridgeForEmail. Before
 * launching, it asks the package manager whether any activity can handle the intent, so a device
 * with no matching app gets a Fail event instead of a launch.
 */
package bp.openapi;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import bp.callbackbridge.CallbackBridgeForEmail;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class BpEmail 
{
	private static BpEmail m_BpMail = null;

	public static BpEmail GetInstance()
	{
		if (m_BpMail == null)
		{
			m_BpMail = new BpEmail();
		}
		return m_BpMail;
	}
	
	public void Request_SendMessage_forEmail (String title, String message, String emailJsonArrayString)
	{	
		Intent it = new Intent(Intent.ACTION_SEND);
		it.setType("plain/text");
		
		// emailJsonArrayString is a JSON array of addresses; a parse error leaves only the
		// addresses read so far, and null adds no recipients.
		if(emailJsonArrayString != null)
		{
			final List<String> stringList = new ArrayList<String>();
			
			try
			{
				JSONArray jarr = new JSONArray(emailJsonArrayString);
				
				for(int i = 0; i < jarr.length(); i++)
				{
					stringList.add(jarr.getString(i));
				}
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
			
			// EXTRA_EMAIL takes a String array, so the parsed list is copied out; a three-address
			// JSON array gives tos a length of 3.
			String[] tos = new String[stringList.size()];
			for(int i = 0; i < tos.length; i++)
			{
				tos[i] = stringList.get(i);
			}
			it.putExtra(Intent.EXTRA_EMAIL, tos);
		}
		
		it.putExtra(Intent.EXTRA_SUBJECT, title);
        it.putExtra(Intent.EXTRA_TEXT, message);
        PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
        List<ResolveInfo> list = pm.queryIntentActivities(it, PackageManager.MATCH_DEFAULT_ONLY);
        
        if(list == null || list.isEmpty())
        	CallbackBridgeForEmail.GetInstance().ProcessEvent(BpEmailEventType.Email_RequestSendEmail_Fail);
        else
        {
        	UnityPlayer.currentActivity.startActivity(it);
        	// Success is reported right after startActivity returns, which means the composer was
        	// launched, not that mail was sent.
        	CallbackBridgeForEmail.GetInstance().ProcessEvent(BpEmailEventType.Email_RequestSendEmail_Success);
        }
	}
}
