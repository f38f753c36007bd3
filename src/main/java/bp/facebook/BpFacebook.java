/*
 * Drives Facebook app requests and the invitable-friends query, and reports results to Unity
 * through CallbackBridgeForFacebook. A shared FacebookState field lets only one operation run at a
 * time: public entry points start work only from FacebookState_None, set the matching state, and
 * ignore calls made while another is in progress. The dialog and the Graph request are started on
 * the base activity's UI thread, and their callbacks put the state back to None around raising the
 * result event. The active Facebook Session must already exist, since nothing here opens one.
 */
package bp.facebook;

import android.os.Bundle;

import bp.callbackbridge.CallbackBridgeForFacebook;
import bp.nmscenter.BpNMSCenter;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.facebook.widget.WebDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BpFacebook
{
	public static final int FacebookState_None = 0;
	public static final int FacebookState_RequestFriend = 1;
	public static final int FacebookState_RequestNonAppFriends = 2;

	private static BpFacebook m_BpFacebook = null;

	public static BpFacebook GetInstance()
	{
		if(m_BpFacebook==null) { m_BpFacebook = new BpFacebook(); }
		return m_BpFacebook;
	}

    /**
     * Holds one of the FacebookState_ constants; it is written from the caller's thread and from
     * UI-thread callbacks, and the only way back to None is through the callbacks below.
     */
    private int FacebookState = FacebookState_None;

    /**
     * A call made while any operation is running is dropped without a callback, so Unity gets no
     * event for it.
     */
    public void requestToFriend(String title, String message,  String friendId)
    {
        if (FacebookState == FacebookState_None)
        {
            FacebookState = FacebookState_RequestFriend;
            Bundle postParams = new Bundle();
            postParams.putString("message", message);
            postParams.putString("title", title);
            postParams.putString("to", friendId);
            postParams.putString("frictionless", "1");

            FBRequest_ToFriends(postParams);
        }
    }

    /**
     * Same flow as requestToFriend, but the to parameter carries the caller's string of user IDs
     * as is; it is not parsed here.
     */
    public void requestToFriends(String title, String message, String jsonFriendUserIDs)
    {
        if (FacebookState == FacebookState_None)
        {
            FacebookState = FacebookState_RequestFriend;

            Bundle postParams = new Bundle();
            postParams.putString("message", message);
            postParams.putString("title", title);
            postParams.putString("to", jsonFriendUserIDs);
            postParams.putString("frictionless", "1");

            FBRequest_ToFriends(postParams);
        }
    }

	final  private void FBRequest_ToFriends(final Bundle postParams)
	{
		BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread(new Runnable() {
			public void run() {
				// The dialog is built with the current active session and the prepared parameters;
				// the listener below is the only place this operation's state is released.
				WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(BpNMSCenter.GetInstance().GetBaseActivity(),
						Session.getActiveSession(),
						postParams) )
						.setOnCompleteListener(new WebDialog.OnCompleteListener() {

							@Override
							public void onComplete(Bundle values,
												   FacebookException error) {
								// A user cancel maps to RequestToFriend_Cancel and any other error
								// to RequestToFriend_Fail; both end the operation.
								if (error != null) {
									if (error instanceof FacebookOperationCanceledException) {
										CallbackBridgeForFacebook.GetInstance().ProcessEvent(BpFacebookEventType.RequestToFriend_Cancel);
									} else {
										CallbackBridgeForFacebook.GetInstance().ProcessEvent(BpFacebookEventType.RequestToFriend_Fail);
										error.printStackTrace();
									}
									FacebookState = FacebookState_None;
								} else {
									// A completed dialog with no request id is treated as a
									// cancel.
									String requestId = values.getString("request");
									if (requestId == null) {
										FacebookState = FacebookState_None;
										CallbackBridgeForFacebook.GetInstance().ProcessEvent(BpFacebookEventType.RequestToFriend_Cancel);
									}
									else
									{
										// Success needs at least one recipient; without to[0] the
										// result is reported as a failure.
										if(values.containsKey("to[0]") )
										{
											JSONArray arr = new JSONArray();
											JSONObject send = new JSONObject();

											try
											{
												// Collect every "to[i]" entry until the first missing index
												for(int iIndex=0; ; iIndex++)
												{
													// Recipients arrive as keys to[0], to[1], and so on;
													// with to[0]="a" and to[1]="b" the loop stops at
													// to[2] and the success payload is
													// {"data":["a","b"]}.
													String sUserIDStringFormatTo = "to["+iIndex+"]";
													if(!values.containsKey(sUserIDStringFormatTo))
														break;
													arr.put(values.getString(sUserIDStringFormatTo));
												}

												send.put( "data", arr );
												CallbackBridgeForFacebook.GetInstance().ProcessEvent_WithData(BpFacebookEventType.RequestToFriend_Success, send.toString());

												FacebookState = FacebookState_None;
												return;
											}
											catch (JSONException e) {
												FacebookState = FacebookState_None;
												CallbackBridgeForFacebook.GetInstance().ProcessEvent(BpFacebookEventType.RequestToFriend_Fail);
												e.printStackTrace();
											}
										}
										else
										{
											FacebookState = FacebookState_None;
											CallbackBridgeForFacebook.GetInstance().ProcessEvent(BpFacebookEventType.RequestToFriend_Fail);
										}
									}
								}
							}
						} )
						.build();
				requestsDialog.show();
			}
		});

	}

    /**
     * Fetches friends who have not installed the app; the result reaches Unity as
     * RequestNonAppFriend_Success or RequestNonAppFriend_Fail.
     */
    public void requestNonAppFriends()
    {
        if (FacebookState == FacebookState_None)
        {
            FacebookState = FacebookState_RequestNonAppFriends;
            nonAppFriends();
        }
    }

	private void nonAppFriends()
	{
		final Bundle parBundle = new Bundle();
		// Only the picture and name fields are requested for each friend.
		parBundle.putString("fields", "picture,name");

		BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread(new Runnable() {
			public void run() {
                Session session = Session.getActiveSession();
                // With no session or no open one, the request fails at once and never reaches the network.
                if ( session == null || ! session.isOpened() ) {
                    CallbackBridgeForFacebook.GetInstance().ProcessEvent(BpFacebookEventType.RequestNonAppFriend_Fail);
                    FacebookState = FacebookState_None;
                    return;
                }

                //Request the invitable friends
                Request request =  new Request( session, "me/invitable_friends",  parBundle, HttpMethod.GET, new Request.Callback()
                {
                    public void onCompleted(Response response)
                    {

                        // On success the response's data array is wrapped as
                        // {"NonAppFriend":[...]} and sent to Unity; a response without a data
                        // array throws JSONException and is reported as a failure.
                        if(response.getError()==null)
                        {
                            GraphObject go = response.getGraphObject();
                            JSONObject jso = go.getInnerJSONObject();
                            JSONObject jsoNonAppFriends = new JSONObject();

                            try
                            {
                                JSONArray tempArray = jso.getJSONArray( "data" );

                                if ( tempArray.length()>= 0 )
                                {
                                    FacebookState = FacebookState_None;
                                    jsoNonAppFriends.put( "NonAppFriend", tempArray );
                                    CallbackBridgeForFacebook.GetInstance().ProcessEvent_WithData(BpFacebookEventType.RequestNonAppFriend_Success, jsoNonAppFriends.toString());

                                }
                            }
                            catch (JSONException e)
                            {
                                FacebookState = FacebookState_None;
                                CallbackBridgeForFacebook.GetInstance().ProcessEvent(BpFacebookEventType.RequestNonAppFriend_Fail);
                                e.printStackTrace();
                            }
                        }
                        else
                        {
                            FacebookState = FacebookState_None;
                            CallbackBridgeForFacebook.GetInstance().ProcessEvent(BpFacebookEventType.RequestNonAppFriend_Fail);
                        }
                    }
                } );
                // executeBatchAsync returns at once, and onCompleted runs later with the response.
                Request.executeBatchAsync(request);
			}
		});
	}
}
