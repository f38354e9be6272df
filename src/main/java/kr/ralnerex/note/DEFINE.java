/*
 * Shared constants: numeric codes for call status, hold mode and login result, plus server
 * addresses, a key and the program name. The fields are public static but not final, so any code
 * can reassign them at run time, and every reader then sees the new value.
 */
package kr.ralnerex.note;

public class DEFINE {
	public static int STATUS_IDLE = 0;
	public static int STATUS_DIALING = 1;
	public static int STATUS_RINGING = 2;
	public static int STATUS_CONNECTED = 3;
	public static int STATUS_DISCONNECT = 4;
	public static int STATUS_PHONE_LOGIN = 5;
	public static int STATUS_PHONE_LOGOUT = 6;
	
	public static int HOLD_DIRECT = 0;
	public static int HOLD_MUTE = 1;
	public static int HOLD_TRANSFER = 2;
	public static int HOLD_PEER = 3;
	
	public static String GUEST_NULL_IDX = "0000";
	
	public static int LOGIN_NONE = 0;
	public static int LOGIN_FAIL = 1;
	public static int LOGIN_OK = 2;
	
	public static String LOGIN_URL = "203.0.113.10";
	public static String SMS_URL = "203.0.113.20";
	public static String AUTH_KEY = "main";
	
	public static String HOME_URL = "203.0.113.10";
	
	public static String PROGRAM_NAME = "CrmNote";
	
}
