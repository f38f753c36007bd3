/*
 * Static pass-throughs to the security module: start it with a user key, get a value for a token,
 * and check the APK.
 */
package bp.bridge;

import bp.nmssecurity.BpNMSSecurity;

public class BridgeForNMSSecurity {

	public static void Run(String sUserKey){
		BpNMSSecurity.RunNMSSecurity(sUserKey);
	}

	public static String GetCertValue(String sToken){		
		return BpNMSSecurity.GetCertValue(sToken);
	}			
		
	public static void DetectLogApkError(boolean isShowMessage,boolean isExit){
		BpNMSSecurity.DetectApkError(isShowMessage, isExit);
	}
}
