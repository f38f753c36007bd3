package bp.bridge;

import bp.callbackbridge.CallbackBridgeForGooglePlayService;
import bp.googleplayservice.BpGooglePlayService;

/**
 * Static entry points for Unity; unlike the view bridges, these calls run on the caller's thread
 * rather than being posted to the UI thread.
 */
public class BridgeForGooglePlayService {

	/**
	 * Results of the requests below are delivered to the Unity object named here, so set it before
	 * making any request.
	 */
	public static void SetCallbackGameObjectName(String sObjectName){
		CallbackBridgeForGooglePlayService.GetInstance().SetCallbackGameObjectName(sObjectName);
	}
	
	/////////////////////////////// request 시작 ///////////////////////////////////////
	
	public static void Request_onShowAchievements(){
		BpGooglePlayService.GetInstance().Request_onShowAchievements();
	}
	
	public static void Request_onShowLeaderboards(){
		BpGooglePlayService.GetInstance().Request_onShowLeaderboards();
	}
	
	/**
	 * 업적의 정보를 요청한다.
	 */ 
	public static void Request_AchievementsInfo(){
		BpGooglePlayService.GetInstance().Request_AchievementsInfo();
	}
	
	/**
	 * 리더보드의 정보를 요청한다.
	 */
	public static void Request_LeaderboardsInfo(){
		BpGooglePlayService.GetInstance().Request_LeaderboardsInfo();
	}
	
	/////////////////////////////// request 끝 ///////////////////////////////////////////
	
	
	////////////////////////////// 업적관련 시작 /////////////////////////////////////////////
	
	/**
	 * id에 해당하는 업적을 달성한다.
	 */
	public static void Achievement_Unlock(String sAchievementID){
		BpGooglePlayService.GetInstance().Achievement_Unlock(sAchievementID);
	}

	/**
	 * id에 해당하는 업적을 지정한 회수 만큼 진행한다.
	 */
	public static void Achievement_Increment(String sAchievementID, int iCount){
		BpGooglePlayService.GetInstance().Achievement_Increment(sAchievementID, iCount);
	}
	/////////////////////////////// 업적관련 끝 /////////////////////////////////////////////
	
	/////////////////////////////// 랭킹관련 시작 ///////////////////////////////////////////
	
	/**
	 * id에 해당하는 랭킹 리더보드에 Score 를 등록한다.
	 */
	public static void Leaderboard_SubmitScore(String sLeaderboardID, long lScore){
		BpGooglePlayService.GetInstance().Leaderboard_SubmitScore(sLeaderboardID, lScore);
	}
	/////////////////////////////// 랭킹관련 끝 //////////////////////////////////////////////

}
