package bones;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Vector;

/**
	This class contains various useful methods to manage System.out and error 
	logs. The error log is only written at the very end of execution, if 
	applicable.
*/
public class Log {
	private static boolean enabled = true;

	private static java.util.Vector vErrMsg;
	private static String errSeparator = "---------------------------";

	/*
		debug flag info
	*/ 
	private static final String DEBUG_PRINT_MESSAGES_STR = "debug-printmsg";
	private static final String DEBUG_BASIC_STR = "print-basic";
	private static final String DEBUG_STACKTR_STR = "print-stacktr";
	private static final String DEBUG_EXTRA_STR = "print-extra";
	private static final String DEBUG_GUI_STR = "print-gui";
	private static final String DEBUG_FLOW_STR = "print-flow";
	private static final String DEBUG_SHOW_ALL_HANDS_STR = "debug-showhands";
	private static final String DEBUG_AI_NO_BID_STR = "debug-ai-nobid";
	private static final String DEBUG_HAND_INITF_STR = "debug-hand-initf";
	public static final String[] DEBUG_STRS = {
		DEBUG_PRINT_MESSAGES_STR, DEBUG_BASIC_STR, DEBUG_STACKTR_STR,
		DEBUG_EXTRA_STR, DEBUG_GUI_STR, DEBUG_FLOW_STR,
		DEBUG_AI_NO_BID_STR, DEBUG_HAND_INITF_STR, DEBUG_SHOW_ALL_HANDS_STR,
	};
	public static String[] LOG_MANUAL = {
		"\nLog Manual.\n",
		"Logging is activated via command line arguments when the program is " +
			"executed.\n",
		"The flag '" + DEBUG_PRINT_MESSAGES_STR + "' must be called to print " +
			"any enabled debug messages.\n",
		"Debug message types begin with 'print-' and are listed in any order." +
			"\n",
		"The flag '" + DEBUG_AI_NO_BID_STR + "' disables AI bidding (except force bids).\n",
		"The flag '" + DEBUG_SHOW_ALL_HANDS_STR + "' shows all hands in the hand display panel.\n",
		"The flag '" + DEBUG_HAND_INITF_STR + ":<filename>' initializes AI hands with the specified file.\n",
		"\n",
	};
	public static final int ENTER = 0;
	public static final int EXIT = 1;
	public static final int ENTER_EXIT = 2;

	public static final int DEBUG_BASIC = 1;
	public static final int DEBUG_STACKTR = 2;
	public static final int DEBUG_EXTRA = 3;
	public static final int DEBUG_GUI = 4;
	public static final int DEBUG_FLOW = 5;
	public static final int DEBUG_AI_NO_BID = 6;
	public static final int DEBUG_HAND_INITF = 7;
	public static final int DEBUG_SHOW_ALL_HANDS = 8;
	private static final int DEBUG_MAX = 9;
	private static boolean bPrintDebug = false;
	private static boolean[] debugOn = new boolean[DEBUG_MAX];
		
	private static class ErrorItem {
		private String message, thrower;
		private Exception ex;
		public ErrorItem(String message) {
			this.message = message;
		}
		
		public ErrorItem(String message, String thrower) {
			this.message = message;
			this.thrower = thrower;
		}

		public ErrorItem(String message, String thrower, Exception ex) {
			this.message = message;
			this.thrower = thrower;
			this.ex = ex;
		}

		public String getMessage() {
			return message;
		}
		public String toString() {
			StringBuffer buf = new StringBuffer();
			if (message != null) buf.append(message);
			if (ex != null) buf.append("\nException: " + ex.toString());
			if (thrower != null) buf.append("\nThrown by: ").append(thrower);
			return buf.toString();
		}
		public void writeStackTrace(java.io.PrintWriter out) {
			if (ex != null) {
				ex.printStackTrace(out);
			}
			else {
				out.println("[No stack trace available]");
			}
		}
	}

	/**
		Enable output to System.out
	*/
	public static void enable() {
		enabled = true;
		debug(DEBUG_BASIC, "Logging enabled");
	}

	/**
		Disable output to System.out
	*/
	public static void disable() {
		debug(DEBUG_BASIC, "Logging disabled");
		enabled = false;
	}

	/**
		Print text to System.out
		@param msg the message to print to System.out
	*/
	public static void print(String msg) {
		System.out.print(msg);
	}
	
	/**
		Print text to System.out, used for printing information.
		@see #print
	*/
	public static void println(String msg) {
		print(msg + "\n");
	}

	/**
		Log an error without a specified method name.
		@param message the message to log
		@see #error(String, String)
	*/
	public static void error(String message) {
		Log.error(new ErrorItem(message));
	}

	/**
		Log an error with a message and the method that threw the error.
		@param message the message to log
		@param thrower the method name where this occurred
	*/
	public static void error(String message, String thrower) {
		Log.error(new ErrorItem(message, thrower));
	}
	
	/**
		Log an error with a message and an Exception.
		@param message the message to log
		@param ex the Exception that occured
	*/
	public static void error(String message, Exception ex) {
		Log.error(new ErrorItem(message, null, ex));
	}
	
	/**
		Log an error with a message, the method that threw the error, and the
		Exception that occurred.
		@param message the message to log
		@param thrower the method name where this occurred
		@param ex the Exception that occured
	*/
	public static void error(String message, String thrower, Exception ex) {
		Log.error(new ErrorItem(message, thrower, ex));
	}
	
	private static void error(ErrorItem err) {
		println("Error: " + err.getMessage());
		if (vErrMsg == null) vErrMsg = new Vector();
		vErrMsg.add(err);
	}
	
	/**
		write the current error log to file locally. This should only be called
		at the very end of execution, after all other logs have been written.
	*/
	public static void writeErrors() {
		if (vErrMsg != null && !vErrMsg.isEmpty()) {
			try {
				String filename = "error_" + 
					Calendar.getInstance().getTime().getTime() + ".log";
				PrintWriter out = new PrintWriter(new BufferedWriter(new 
					FileWriter(filename)));
				out.println("Error log for Bones v. " + Bones.VERSION);
				out.println(filename);
				Enumeration e = vErrMsg.elements();
				while (e.hasMoreElements()) {
					out.println(errSeparator);
					ErrorItem ei = (ErrorItem) e.nextElement();
					out.println(ei.toString());
					ei.writeStackTrace(out);
				}
				out.close();
			}
			catch (IOException e) {
				error("IOException caught writing statistics.", e);
			}
			catch (Exception e) {
				error("Unhandled Exception caught writing statistics.", e);
			}
		}
	}

	private static int numStackLevels = 0;
	private static final String SPACES = 
		"                                 ";

	/**
		Print the current stack level for a particular method.
		@param type the type of notice (ENTER, EXIT, ENTER_EXIT)
		@param methodName the name of the method to print to stack
	*/
	public static void stacktr(int type, String methodName) {
		if (bPrintDebug && debugOn[DEBUG_STACKTR] && enabled) {
			int len = SPACES.length();
			String buf; 
			int numSpaces = Math.max(0, Math.min(numStackLevels, len));
			char stackArrow = '+';
			switch(type) {
				case EXIT: 
					numStackLevels--;
					numSpaces = (numSpaces > 0) ? numSpaces - 1 : numSpaces;
					stackArrow = '-';
					break;
				case ENTER: 
					numStackLevels++; 
					break;
				case ENTER_EXIT: 
					stackArrow = '|';
					break;
			}
			buf = "++  " + SPACES.substring(0, numSpaces) + 
				stackArrow + methodName;
			println(buf);	
		}
	}

	/**
		Reset the current stack level.
	*/
	public static void resetStackLevel() {
		numStackLevels = 0;
	}

	public static void debug(int dbgLevel, String msg) {
		if (bPrintDebug && dbgLevel < DEBUG_MAX && dbgLevel >= 0 && 
			debugOn[dbgLevel] && enabled) {
			println("++" + dbgLevel + " " + msg);
		}
	}
	
	public static void warning(String s) {
		println("Warning: " + s);
	}

	public static void addDebug(String s) {
		// handle debug printing
		if (s.equals(DEBUG_PRINT_MESSAGES_STR)) {
			bPrintDebug = true;
		}
		if (!s.startsWith(DEBUG_HAND_INITF_STR)) {
			// enable the matching debug flag
			for (int x = 0; x < DEBUG_STRS.length; x++) {
				if (s.equals(DEBUG_STRS[x])) {
					debugOn[x] = true;
				}
			}
		}
		else {
			// handle file initialization situations
			int pos = s.indexOf(":");
			if (pos > 0) {
				String filename = s.substring(pos+1);
				System.out.println("filename given is: [" + filename + "]");
				Boneyard.setInitFile(filename);
			}
		}
	}

	/**
		@param debugLevel the debug level to compare for 
		<code>debug</code> level. 
		@return whether logging is enabled at the specified debug level
	*/
	public static boolean isEnabled(int debugLevel) {
		return debugOn[debugLevel];
	}
	
	public static String getDebugHelp() {
		StringBuffer buf = new StringBuffer();
		for (int x = 0; x < LOG_MANUAL.length; x++) {
			buf.append(LOG_MANUAL[x]);
		}
		return buf.toString();
	}
}
