package bones.net;

import java.io.Serializable;

public class BonesNetworkMessage implements Serializable
{
	// Message types and their meanings:
	public static final int NOOP          = 0;   // No operation (potential keep alive)
	public static final int CHAT          = 1;   // String      (not required to proceed)
	public static final int WELCOME       = 2;   // null        (requires response)
	public static final int NAME          = 3;   // String      (requires response)
	public static final int PLACE         = 4;   // (requires response)
	public static final int HAND          = 5;   // (requires response)
	public static final int DISABLE       = 6;   // null        (can not proceed until re-enable)
	public static final int TRICK         = 7;   // (requires response)
	public static final int GAMEOVER      = 8;   // (terminate user input - leave
	                                             //  socket alive)
	public static final int QUIT          = 9;   // (end of line!)
	public static final int SYSTEM        = 10;  // (not required to proceed)
	public static final int PLAY          = 17;  // (play a card response)
	public static final int PLAY_REQUEST  = 18;  // (prompt user for action)
	public static final int PLAY_COMPLETE = 19;  // (informs user of others play)
	public static final int BID           = 20;  // (bid request response)
	public static final int BID_REQUEST   = 21;  // (prompt user for action)
	public static final int BID_COMPLETE  = 22;  // (informs user of others bid)
	public static final int TRUMP         = 23;  // (trump request response)
	public static final int TRUMP_REQUEST = 24;  // null        (prompt user for action)
	public static final int TRUMP_COMPLETE = 25;  // (informs user of others trump)

	private String message;
	private String sender;
	private Object contents;
	private boolean isQuit;
	private int type;		// see message types above

	private static String[] msgTypes = new String[30];
	static {
		msgTypes[NOOP] = "NOOP";
		msgTypes[QUIT] = "QUIT";
		msgTypes[CHAT] = "CHAT";
		msgTypes[WELCOME] = "WELCOME";
		msgTypes[SYSTEM] = "SYSTEM";
		msgTypes[NAME] = "NAME";
		msgTypes[PLACE] = "PLACE";
		msgTypes[HAND] = "HAND";
		msgTypes[DISABLE] = "DISABLE";
		msgTypes[TRICK] = "TRICK";
		msgTypes[GAMEOVER] = "GAMEOVER";
		msgTypes[PLAY] = "PLAY";
		msgTypes[PLAY_REQUEST] = "PLAY_REQUEST";
		msgTypes[PLAY_COMPLETE] = "PLAY_COMPLETE";
		msgTypes[BID] = "BID";
		msgTypes[BID_REQUEST] = "BID_REQUEST";
		msgTypes[BID_COMPLETE] = "BID_COMPLETE";
		msgTypes[TRUMP] = "TRUMP";
		msgTypes[TRUMP_REQUEST] = "TRUMP_REQUEST";
		msgTypes[TRUMP_COMPLETE] = "TRUMP_COMPLETE";
	}


	public BonesNetworkMessage(String msg, String sendr)
	{
		message = msg;
		type = BonesNetworkMessage.CHAT;
		isQuit = false;
		sender = (sendr == null) ? "" : sendr;
	}


	public BonesNetworkMessage(Object obj, int type)
	{
		this.type = type;
		isQuit = (type == BonesNetworkMessage.QUIT);

		if (type == BonesNetworkMessage.CHAT) {
			message = obj.toString();
		} else {
			contents = obj;
		}
	}


	public String getMessage()
	{
		return message;
	}


	public String getSender()
	{
		return sender;
	}


	public Object getContents()
	{
		return contents;
	}


	public boolean isQuit()
	{
		return isQuit;
	}


	public boolean isNOOP()
	{
		return (type == BonesNetworkMessage.NOOP);
	}


	public boolean isChat()
	{
		return (type == BonesNetworkMessage.CHAT);
	}


	public int getType()
	{
		return type;
	}


	public String getDesc()
	{
		String desc = BonesNetworkMessage.msgTypes[type];

		if (desc == null) {
			desc = String.valueOf(type);
		}

		return desc;
	}

} // end class BonesNetworkMessage
// end of file
