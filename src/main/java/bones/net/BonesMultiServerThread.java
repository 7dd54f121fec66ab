/*
 * Serves one connected client. run opens object streams on the socket, sends a WELCOME message and
 * then reads BonesNetworkMessage objects in a loop. It answers QUIT and NOOP itself, sends chats
 * to every client through the owning BonesMultiServer, and passes game messages to that server's
 * handlers. sendMessage is synchronized, because other clients' threads write broadcasts to this
 * stream while this thread writes its own replies. The loop ends after a QUIT; a lost connection
 * instead ends it by an exception, and every catch path except two SocketException cases asks the
 * server to disconnect this client.
 */
package bones.net;

import bones.Log;

import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.net.SocketException;

public class BonesMultiServerThread 
	extends Thread
{
   private   Socket						clientSocket;
   private   BonesMultiServer	server;
   private   ObjectOutputStream	outstr;
   private   ObjectInputStream	instr;
   /**
    * Null until the client sends a NAME message, so log lines and getPlayerName show null before
    * then.
    */
   private   String						clientName;
   private	 boolean						isShuttingDown;

   public BonesMultiServerThread(Socket clientSocket, BonesMultiServer server) {
      this.clientSocket = clientSocket;
      this.server = server;
      outstr = null;
      instr = null;
      isShuttingDown = false;
   }   /* end BonesMultiServerThread constructor method */


   public String getPlayerName() {
      return clientName;
   }   /* end getPlayerName method */


   /**
    * Returns without sending while outstr is null, that is before run has opened the streams or
    * after shutdown has cleared them.
    */
   public synchronized void sendMessage(BonesNetworkMessage msg) {
      Log.stacktr(Log.ENTER_EXIT, "BonesMultiServerThread.sendMessage to:"+clientName+" type:"+(msg == null ? null : msg.getDesc()));
      if (msg == null || outstr == null) {
         Log.debug(Log.DEBUG_BASIC, "Unable to send message (null msg || null stream) in BMST.sendMessage");
         return;
      }

      try	{
         outstr.writeObject(msg);
      }	catch(SocketException ex) {
         // A write to a socket that is already closed is expected during disconnects, so it is
         // logged only as a warning.
         if (ex.toString().startsWith("java.net.SocketException: Socket closed")) {
            Log.warning("Attempted to send message to closed connection.");
         } else {
            Log.error("Unable to send message received in BMST.sendMessage", ex);
         }
      } catch (IOException ex0) {
			Log.error("Unable to send message received in BMST.sendMessage", ex0);
		}
      msg = null;	//garbage collection
   }   /* end sendMessage method */


   /**
    * Closes both streams and then the socket, and removes this thread from the panel's list.
    * Nulling the fields afterwards makes later sendMessage calls return early.
    */
   public void shutdown() {
      isShuttingDown = true;
      try {
         if (outstr != null) outstr.close();
         if (instr != null) instr.close();
         clientSocket.close();

         //and make sure this class is no longer in the server list
         server.disconnect(this);
      } catch (IOException ex) {
         Log.error("IOException caught shutting down BonesMultiServerThread:"+clientName, ex);
      }
      outstr = null;
      instr = null;
      clientSocket = null;
   }   /* end shutdown method */


   public void run() {
      Log.stacktr(Log.ENTER, "BonesMultiServerThread.run");

      try {
         if (clientSocket != null) {
				// The output stream is created first because the ObjectInputStream constructor
				// blocks until it reads the peer's stream header. Writing our header first keeps
				// both ends from waiting on each other.
				outstr = new ObjectOutputStream(clientSocket.getOutputStream());
				instr = new ObjectInputStream(clientSocket.getInputStream());
				// Deserialization accepts classes in the bones, java and javax packages and their
				// subpackages; the trailing rule rejects every other class.
				instr.setObjectInputFilter(ObjectInputFilter.Config.createFilter("bones.**;java.**;javax.**;!*"));
			} else {
				Log.error("Null client socket in server thread", new Exception());
				Log.stacktr(Log.EXIT, "BonesMultiServerThread.run");
				return;
			}

			BonesNetworkMessage currMessage = null;
			Log.debug(Log.DEBUG_BASIC, "Sending start message to client");
			outstr.writeObject(new BonesNetworkMessage("Connected to server", BonesNetworkMessage.WELCOME));

			// readObject blocks until a whole message arrives. A closed peer ends the loop with
			// EOFException or SocketException rather than a null result.
			while ((currMessage = (BonesNetworkMessage) instr.readObject()) != null) {
				try 	{
					Thread.sleep(0);
				} catch (InterruptedException ex)	{
				}

				Log.debug(Log.DEBUG_BASIC, "BonesMultiServerThread for "+clientName+" received msg type: "+currMessage.getDesc());
				if (currMessage == null) {
					continue; 		//read another message
				}

				// The QUIT reply goes out before the break, while the streams are still open; they
				// are closed below.
				if (currMessage.isQuit()) {
					//send message back that's server is shutting down
					sendMessage(new BonesNetworkMessage(null, BonesNetworkMessage.QUIT));
					break; 	//break the while loop
				} else if (currMessage.isNOOP()) {
					Log.debug(Log.DEBUG_EXTRA, "Server got NOOP from client:"+getPlayerName());
				} else if (currMessage.isChat()) {
					//send the message to all clients
					server.sendChat(currMessage);
				} else {
					Log.debug(Log.DEBUG_BASIC, "Server thread received message code: "+currMessage.getDesc());
					switch (currMessage.getType()) {
						case BonesNetworkMessage.GAMEOVER:		//check in
							server.handleCheckIn(this);
							break;

						case BonesNetworkMessage.NAME:		//new player
							// The name is recorded here before the server is notified, so the
							// panel's handler can already read it through getPlayerName.
							clientName = currMessage.getContents().toString();
							server.handleNewPlayer(clientName, this);
							break;

						case BonesNetworkMessage.BID:	//bid
							server.handleBid(currMessage.getContents(), this);
							break;

						case BonesNetworkMessage.TRUMP:	//trump
							server.handleTrump(currMessage.getContents(), this);
							break;

						case BonesNetworkMessage.PLAY:	//play
							server.handlePlay(currMessage.getContents(), this);
							break;

						default:
							// Message types not handled above get a text reply that echoes the
							// message back to this client only.
							sendMessage(new BonesNetworkMessage("server got message: "+currMessage.getMessage(), "System"));
					}	/* end switch for message type */
				}	/* end else not a quit or NOOP message */

				//drop the reference so the old message can be garbage collected
				currMessage = null;
			}	/* end while there are still messages to read */

			outstr.close();
			instr.close();
			clientSocket.close();
			server.disconnect(this);
      }  /* end try */
      catch (SocketException ex) {
         // A reset connection means the client went away, so it is dropped from the server list
         // and logged only at debug level.
         if (ex.toString().startsWith("java.net.SocketException: Connection reset")) {
            server.disconnect(this);
            Log.debug(Log.DEBUG_BASIC, "Connection lost - Socket");
         } else if (ex.toString().startsWith("java.net.SocketException: Socket closed")) {
				Log.warning("BonesNetworkClient socket is already closed");
         } else {
            Log.error("SocketException caught in multi server thread", ex);
         }
      } catch	(EOFException ex) {
         server.disconnect(this);
         Log.debug(Log.DEBUG_BASIC, "Connection lost- EOF");
      } catch (IOException ex) {
			Log.error("IOException caught in multi server thread, disconnecting", ex);
			server.disconnect(this);
		} catch (NullPointerException ex) {
			server.disconnect(this);
			Log.error("NullPointerException caught in multi server thread, disconnecting", ex);
		} catch (Exception ex) {
			server.disconnect(this);
			Log.error("Unspecified Exception caught in multi server thread, disconnecting", ex);
		}
		Log.stacktr(Log.EXIT, "BonesMultiServerThread.run");
	}	/* end run method */
}
