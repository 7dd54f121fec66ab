/*
 * Connects a game client to a server over a socket and runs as a thread that reads serialized
 * messages, passes each one by type to the network panel, and answers most of them with a NOOP.
 * Call connect before start: run builds both object streams from the socket that connect sets, and
 * it reports "Not connected" if that socket is null. Until run creates the output stream,
 * sendMessage and sendNOOP only log and drop their message. Both send methods are synchronized, so
 * writes from the reader thread and from other callers never interleave on the shared stream.
 * shutdown closes the stream and the socket, which makes a blocked read in run throw and end the
 * thread.
 */
package bones.net;

import bones.Log;
import bones.NetworkPanel;

import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

public class BonesNetworkClient extends Thread
{
	/**
	 * Gets every status line, chat line and game-state update from the reader thread.
	 */
	private NetworkPanel netPanel;
	private Socket socket;
	private String playerName;
	/**
	 * Null until run builds it and again after shutdown; both send methods check it and skip the
	 * write while it is null.
	 */
	private ObjectOutputStream outstr;
	/**
	 * Set by shutdown so that run's final cleanup leaves closing the socket to shutdown.
	 */
	private boolean isShuttingDown;

	public BonesNetworkClient(NetworkPanel nlp, String pName)
	{
		Log.stacktr(Log.ENTER, "BonesNetworkClient()");
		netPanel = nlp;
		socket = null;
		playerName = pName;
		outstr = null;
		isShuttingDown = false;
		Log.stacktr(Log.EXIT, "BonesNetworkClient()");
	}

	/**
	 * Returns 0 on success, 1 when the host name cannot be resolved and 2 for any other IO
	 * failure, such as a refused connection. The socket field is assigned only on success, so
	 * after a failure it keeps its earlier value.
	 */
	public int connect(String host, int port)
	{
		try {
			socket = new Socket(InetAddress.getByName(host), port);
			return 0;

		} catch (UnknownHostException e) {
			netPanel.setStatus("Unable to resolve host: "+ host);
			netPanel.appendln("Unable to connect. Check IP number");
			Log.error("Unable to resolve host: " + host, e);
			return 1;

		} catch  (IOException e) {
			netPanel.setStatus("Could not get IO for connection to: " + host);
			netPanel.appendln("Unable to connect. Check port number");
			Log.error("Could not get IO for connection to: " + host, e);
			return 2;
		}
	} // end connect


	/**
	 * The two-String constructor makes a CHAT message that carries the text and the sender name.
	 */
	public void sendChat(String chatMsg, String sender)
	{
		Log.stacktr(Log.ENTER_EXIT, "BonesNetworkClient: Sending message to servers: \""+ chatMsg +"\" from:"+ sender);
		sendMessage(new BonesNetworkMessage(chatMsg, sender));
	} // end sendChat


	/**
	 * Acknowledges a message from the server. When there is no stream yet it does nothing, and a
	 * failed write is only logged.
	 */
	public synchronized void sendNOOP()
	{
		if (outstr == null)
			return;

		try {
			outstr.writeObject(new BonesNetworkMessage(null, BonesNetworkMessage.NOOP));

		} catch (IOException e) {
			Log.error("Unable to send NOOP message", e);
		}
	} // end sendNOOP


	/**
	 * Shares the object lock with sendNOOP, so only one writeObject runs at a time. A null message
	 * or a missing stream is logged and skipped.
	 */
	public synchronized void sendMessage(BonesNetworkMessage nlm)
	{
		Log.stacktr(Log.ENTER, "BonesNetworkClient.sendMessage");
		if (nlm != null && outstr != null) {
			Log.debug(Log.DEBUG_BASIC, "Client has message to send");
			try {
				outstr.writeObject(nlm);

			} catch (IOException e) {
				Log.error("Unable to send message received in BonesNetworkClient.sendMessage", e);
			}
			nlm = null;
		} else {
			Log.debug(Log.DEBUG_BASIC, "Unable to send message (null msg || null stream) in BonesNetworkClient.sendMessage");
		}

		Log.stacktr(Log.EXIT, "BonesNetworkClient.sendMessage");
	} // end sendMessage


	/**
	 * Nulling the fields makes later sends into no-ops, and closing the socket throws a blocked
	 * readObject in run out of its loop.
	 */
	public void shutdown()
	{
		isShuttingDown = true;
		try {
			if (outstr != null) outstr.close();
			if (socket != null) socket.close();
		} catch (IOException e) {
			Log.error("IOException caught shutting down BonesNetworkClient:" + playerName, e);
		}
		outstr = null;
		socket = null;
	} // end shutdown


	public void run()
	{
		Log.stacktr(Log.ENTER_EXIT, "begin BonesNetworkClient.run - for " + playerName);
		try {
			ObjectInputStream instr;
			BonesNetworkMessage nlm;

			if (socket != null) {
				// The output stream is created first because its constructor writes the stream
				// header, and the ObjectInputStream constructor blocks until it has read the
				// peer's header. The test server uses the same order, so neither side waits
				// forever.
				outstr = new ObjectOutputStream(socket.getOutputStream());
				instr = new ObjectInputStream(socket.getInputStream());
				// During deserialization only classes under the bones, java and javax packages are
				// accepted; any other class makes readObject throw.
				instr.setObjectInputFilter(ObjectInputFilter.Config.createFilter("bones.**;java.**;javax.**;!*"));

				// readObject blocks until the next message arrives. The loop ends on a null object
				// or on a QUIT, and read failures go to the catch blocks below.
				while ((nlm = (BonesNetworkMessage)instr.readObject()) != null) {
					try { /* Allow other threads */
						sleep(0);
					} catch (InterruptedException e) {}

					if (nlm == null) {
						continue;
					} else {
						if (nlm.getMessage() != null)
							Log.debug(Log.DEBUG_BASIC, "BonesNetworkClient received message: " + nlm.getMessage());

						Log.debug(Log.DEBUG_BASIC, "BonesNetworkClient("+ playerName +") received message code: " + nlm.getDesc());
					}

					if (!nlm.isQuit()) {
						// Only WELCOME, TRUMP_REQUEST, DISABLE, GAMEOVER, QUIT and CHAT may arrive
						// without contents, because CHAT keeps its text in the message field. Any
						// other type with null contents is logged and skipped, so the panel
						// setters below never receive null.
						if (nlm.getContents() == null &&
							nlm.getType() != BonesNetworkMessage.WELCOME &&
							nlm.getType() != BonesNetworkMessage.TRUMP_REQUEST &&
							nlm.getType() != BonesNetworkMessage.DISABLE &&
							nlm.getType() != BonesNetworkMessage.GAMEOVER &&
							nlm.getType() != BonesNetworkMessage.QUIT &&
							nlm.getType() != BonesNetworkMessage.CHAT) {
							Log.error("Received null contents from server with type: " + nlm.getDesc(), new Exception());
							continue;
						}

						// Plain notifications are acknowledged with a NOOP before the panel is
						// updated. PLAY_REQUEST, BID_REQUEST, TRUMP_REQUEST and GAMEOVER send
						// nothing here; the log says they wait for user action.
						switch (nlm.getType()) {
							case BonesNetworkMessage.CHAT:
								Log.debug(Log.DEBUG_BASIC, "Client received chat, returning NOOP");
								sendNOOP();
								netPanel.appendln(nlm.getSender() + ":" + nlm.getMessage());
								break;

							case BonesNetworkMessage.WELCOME:
								Log.debug(Log.DEBUG_BASIC, "Client received welcome, returning name");
								// WELCOME is answered with the player's name in a NAME message
								// instead of a NOOP.
								sendMessage(new BonesNetworkMessage(playerName, BonesNetworkMessage.NAME));
								netPanel.appendln("Connected to server");
								netPanel.appendln("Waiting for table placement");
								break;

							case BonesNetworkMessage.SYSTEM:
								Log.debug(Log.DEBUG_BASIC, "Client received system message, returning NOOP");
								sendNOOP();
								netPanel.appendln(nlm.getContents().toString());
								break;

							case BonesNetworkMessage.PLACE:
								Log.debug(Log.DEBUG_BASIC, "Client received place, returning NOOP");
								sendNOOP();
								netPanel.setPlacement(nlm.getContents());
								break;

							case BonesNetworkMessage.HAND:
								Log.debug(Log.DEBUG_BASIC, "Client received hand, returning NOOP ");
								sendNOOP();
								netPanel.setHand(nlm.getContents());
								break;

							case BonesNetworkMessage.DISABLE:
								Log.debug(Log.DEBUG_BASIC, "Client received disable command, returning NOOP");
								sendNOOP();
								netPanel.disableHand();
								break;

							case BonesNetworkMessage.TRICK:
								Log.debug(Log.DEBUG_BASIC, "Client received trick, returning NOOP");
								sendNOOP();
								netPanel.setTrick(nlm.getContents());
								break;

							case BonesNetworkMessage.PLAY:
								Log.debug(Log.DEBUG_BASIC, "Client received play, returning NOOP");
								sendNOOP();
								netPanel.setPlay(nlm.getContents());
								break;

							case BonesNetworkMessage.BID:
								 Log.debug(Log.DEBUG_BASIC, "Client received bid, returning NOOP");
								 sendNOOP();
								 netPanel.setBid(nlm.getContents());
								 break;

							case BonesNetworkMessage.PLAY_REQUEST:
								Log.debug(Log.DEBUG_BASIC, "Client received play request, waiting for user action");
								netPanel.requestPlay(nlm.getContents());
								break;

							case BonesNetworkMessage.BID_REQUEST:
								Log.debug(Log.DEBUG_BASIC, "Client received bid request, waiting for user action");
								netPanel.requestBid(nlm.getContents());
								break;

							case BonesNetworkMessage.TRUMP_REQUEST:
								Log.debug(Log.DEBUG_BASIC, "Client received trump request, waiting for user action");
								netPanel.requestTrump();
								break;

							case BonesNetworkMessage.BID_COMPLETE:
								Log.debug(Log.DEBUG_BASIC, "Client received complete bid information, returning NOOP");
								sendNOOP();
								netPanel.setBidComplete(nlm.getContents());
								break;

							case BonesNetworkMessage.TRUMP_COMPLETE:
								Log.debug(Log.DEBUG_BASIC, "Client received complete trump information, returning NOOP");
								sendNOOP();
								netPanel.setTrump(nlm.getContents());
								break;

							case BonesNetworkMessage.GAMEOVER:
								Log.debug(Log.DEBUG_BASIC, "Client received gameover, waiting for user action");
								netPanel.setGameOver();
								break;

							// NOOP and any type without a case, such as PLAY_COMPLETE or TRUMP,
							// are ignored and not acknowledged.
							case BonesNetworkMessage.NOOP:
							default:
								break;
						}
					} else {  // server sent quit
						// Any contents of the QUIT are shown as text before the loop is left.
						if (nlm.getContents() != null)
							netPanel.appendln(nlm.getContents().toString());
						break;
					}

					nlm = null;
				}

				// On a normal end of the loop the streams and the socket are closed here.
				outstr.close();
				instr.close();
				socket.close();
			} else {
				// Reached when run starts without a socket from connect.
				Log.error("Null server socket in client thread", new Exception());
				netPanel.setStatus("Not connected to server");
				Log.stacktr(Log.EXIT, "BonesNetworkClient.run");
				return;
			}

		} catch (SocketException e) {
			// The exception text decides the report. A connection reset by the peer is shown as a
			// lost connection, while "Socket closed" is what shutdown causes by closing the socket
			// under a blocked read, so it only logs a warning.
			if (e.toString().startsWith("java.net.SocketException: Connection reset")) {
				netPanel.appendln("Lost connection");
				Log.debug(Log.DEBUG_BASIC, "Connection lost");
			} else if (e.toString().startsWith("java.net.SocketException: Socket closed")) {
				Log.warning("BonesNetworkClient socket is already closed");
			} else {
				Log.error("SocketException caught in client thread", e);
			}

		} catch (EOFException e) {
			netPanel.setStatus("Lost connection");
			Log.error("EOFException caught running clent: lost connection", e);

		} catch (IOException e) {
			netPanel.setStatus("IOException caught running clent");
			Log.error("IOException caught running clent", e);

		} catch (NullPointerException e) {
			netPanel.setStatus("NullPointerException caught running clent");
			Log.error("NullPointerException caught running clent", e);

		} catch (Exception e) {
			netPanel.setStatus("Unspecified Exception caught running clent");
			Log.error("Unspecified Exception caught running clent", e);
		}
		// A failed read ends this thread; the connection goes with it.
		Socket s = socket;
		// Skipped during shutdown, which closes the socket itself. On the normal path the socket
		// is already closed, and closing it again has no effect.
		if (s != null && !isShuttingDown)
			try { s.close(); } catch (IOException e) {}

		Log.stacktr(Log.ENTER_EXIT, "end BonesNetworkClient.run - for " + playerName);
	} // end run

} // end class BonesNetworkClient
// end of file
