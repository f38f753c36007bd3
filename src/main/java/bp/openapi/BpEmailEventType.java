/*
 * Event IDs for email send requests, sent to Unity as the EventId string.
 */
package bp.openapi;

public class BpEmailEventType {

	public static final int Email_RequestSendEmail_Success		=		0x00;
	public static final int Email_RequestSendEmail_Fail			=		0x01;
	public static final int Email_RequestSendEmail_NoAccount	=		0x02;
}
