/*
 * Event IDs for address-book and SMS requests, sent to Unity as the EventId string.
 */
package bp.openapi;

public class BpSMSEventType 
{
	public static final int RequestAddressBook_Success	= 	0x15;	
	public static final int RequestAddressBook_Fail		= 	0x16;
	
	public static final int RequestToSendSMS_Success	= 	0x17;
	public static final int RequestToSendSMS_Fail		= 	0x18;
}
