/*
 * Listens on a TCP port and starts one BonesMultiServerThread for each accepted connection, then
 * passes the game messages those threads receive on to the NetworkPanel. The constructor opens the
 * ServerSocket. If that fails the field stays null, and run only sets a status and returns.
 * Broadcasts walk the panel's array of server threads and skip null slots. shutdown sets the
 * volatile flag before closing the socket, so the accept blocked in run fails with an IOException
 * that is logged as a warning rather than as an error.
 */
package bones.net;

import bones.Domino;
import bones.Log;
import bones.NetworkPanel;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

public class BonesMultiServer extends Thread {
   private       int localPort;
   private NetworkPanel netPanel;
   private ServerSocket serverSocket;
   private BonesNetworkMessage currMessage;
   /**
    * Written by shutdown on the caller's thread and read by the listening loop in run on this
    * thread, hence volatile.
    */
   private volatile boolean isShuttingDown;

   public BonesMultiServer(NetworkPanel pnl, int pt) {
      Log.stacktr(Log.ENTER, "BonesMultiServer()");
      this.localPort = pt;
      this.netPanel = pnl;
      isShuttingDown = false;

      // On failure serverSocket is left null and the constructor does not throw; run and shutdown
      // both check for null.
      try {
         serverSocket = new ServerSocket(localPort);
      } catch(IOException ex) {
         netPanel.setStatus("Could not listen on port: " + localPort);
         Log.error("Could not listen on port: " + localPort, ex);
         Log.stacktr(Log.EXIT, "BonesMultiServer.run");
      }
      Log.stacktr(Log.EXIT, "BonesMultiServer()");
   }   /* end BonesMultiServer constructor */


   /**
    * Gives the local host's address in text form, or an empty string if the lookup throws.
    */
   public String getIP() {
      try {
         return InetAddress.getLocalHost().getHostAddress();
      } catch (Exception ex) {
         Log.error("Exception thrown grabbing IP", ex);
         return "";
      }
   }   /* end getIP method */


   /**
    * Sends to every connected client, including the one that sent the chat, so the sender sees its
    * own line echoed back.
    */
   public void sendChat(BonesNetworkMessage msg) {
      Log.stacktr(Log.ENTER_EXIT, "Sending chat to servers: \""+msg.getMessage()+"\" originator:"+msg.getSender());
      BonesMultiServerThread[] svrs = netPanel.getServers();

      for (int i=0; i<svrs.length; i++) {
         if (svrs[i] != null) {
            Log.debug(Log.DEBUG_BASIC, "non-null server "+svrs[i].getPlayerName());
            svrs[i].sendMessage(msg);
         }
      }  /* end for each server */

   }   /* end sendChat method */


   public void sendMessage(BonesNetworkMessage msg) {
      BonesMultiServerThread[] svrs = netPanel.getServers();
      int i;

      //cycle thru each of the servers, sending the message
      for (i=0; i<svrs.length; i++) {
         if (svrs[i] != null) {
            svrs[i].sendMessage(msg);
         }
      }  /* end for each server */
   }   /* end sendMessage method */


   public void handleNewPlayer(String nm, BonesMultiServerThread server) {
      netPanel.handleNewPlayer(nm, server);
   }   /* end handleNewPlayer method */


   /**
    * contents must be an Integer, or the cast throws ClassCastException. That reaches the
    * catch-all in the client thread's run, which disconnects that client.
    */
   public void handleBid(Object contents, BonesMultiServerThread server) {
      netPanel.handleBid((Integer)contents, server);
   }   /* end handleBid method */


   public void handleTrump(Object contents, BonesMultiServerThread server) {
      netPanel.handleTrump(contents.toString(), server);
   }   /* end handleTrump method */


   /**
    * The cast needs contents to be a Domino; any other type fails the same way as in handleBid.
    */
   public void handlePlay(Object contents, BonesMultiServerThread server) {
      Domino dom = (Domino) contents;

      netPanel.handlePlay(dom, server);
   }   /* end handlePlay method */


   public void handleCheckIn(BonesMultiServerThread server) {
      netPanel.handleCheckIn(server);
   }   /* end handleCheckIn method */


   /**
    * shuts down the network listener threads (game is over).
    */
   public void shutdown() {
      Log.stacktr(Log.ENTER, "BonesMultiServer.disconnectAll");

      try {
         // A second call finds the field null and only logs an error, because the socket was
         // already closed and cleared below.
         if (serverSocket == null) {
            Exception ex = new Exception("Bones Multi Server Socket was null");
            Log.error(ex.getMessage(), ex);
         } else {
            // Set before close so that run, seeing the exception from its interrupted accept,
            // knows the failure was expected.
            isShuttingDown = true;
            serverSocket.close();
            serverSocket = null;
         }
      } catch (IOException ex) {
         Log.error("Unable to close server socket.", ex);
      }
      Log.stacktr(Log.EXIT, "BonesMultiServer.disconnectAll");
   }   /* end shutdown method */


   public void disconnect(BonesMultiServerThread client) {
      netPanel.appendln("Ended connection to "+client.getPlayerName());
      netPanel.disconnect(client);
   }   /* end disconnect method */


   public void run()  {
      Log.stacktr(Log.ENTER, "BonesMultiServer.run");

      if (serverSocket == null) {
         netPanel.setStatus("No server socket found");
         Log.warning("No server socket found");
         Log.stacktr(Log.EXIT, "BonesMultiServer.run");
         return;
      }

      try  {
         boolean listening = true;

         // accept blocks until a client connects. Each client then gets its own thread, so the
         // loop returns to accept at once and clients are served at the same time.
         while(listening && !isShuttingDown)  {
            Log.stacktr(Log.ENTER_EXIT, "BonesMultiServer - begin Listening loop");

               // if not accepting more connections
            if (serverSocket.isClosed() && !isShuttingDown) {
               Log.debug(Log.DEBUG_EXTRA, "BonesMultiServer - serverSocket is closed");
               listening = false;
            } else {
               //create a new thread to handle the additional client
               (new BonesMultiServerThread(serverSocket.accept(), this)).start();
            }
            Log.stacktr(Log.ENTER_EXIT, "BonesMultiServer - end Listening loop");
         }  /* end listening and not shutting down */
        serverSocket.close();   //cleanup

      }  /* end try when running */
      catch(IOException e)  {
         // Closing the socket from shutdown breaks the blocked accept with an IOException, so this
         // path is the normal way the loop ends.
         if (isShuttingDown) {
            Log.warning("IOException caught while shutting server listener down");
         } else {
            netPanel.setStatus("Exception caught while running server");
            Log.error("IOException caught while running server", e);
         }
      }  /* end catch when running */
      Log.stacktr(Log.EXIT, "end BonesMultiServer.run");
   }  /* end run method */
} /* end BonesMultiServer class */
