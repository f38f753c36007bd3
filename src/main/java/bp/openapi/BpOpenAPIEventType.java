/*
 * Integer codes that BpOpenAPI passes to CallbackBridgeForOpenAPI, grouped in tens per request:
 * the unit 0 means success, 1 means failure, and 2 means a specific failure. NoAccount (12) is not
 * sent by BpOpenAPI.
 */
package bp.openapi;

public class BpOpenAPIEventType {
	 public static final int RequestAddressBook_Success = 0;
	 public static final int RequestAddressBook_Fail = 1;
     
     public static final int RequestToSendEmail_Success = 10;
     public static final int RequestToSendEmail_Fail = 11;
     public static final int RequestToSendEmail_NoAccount = 12;

     public static final int RequestToSendLine_Success = 20;
     public static final int RequestToSendLine_Fail = 21;
     public static final int RequestToSendLine_NotInstalled = 22;
     
     public static final int RequestToSendSMS_Success = 30;
     public static final int RequestToSendSMS_Fail = 31;
     
     public static final int RequestToSendTwitter_Success = 40;
     public static final int RequestToSendTwitter_Fail = 41;
}
