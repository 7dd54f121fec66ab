/*
 * Runs an interactive loop on stdin. Each round asks for a port, opens a new server socket on it,
 * serves exactly one client until QUIT or end of stream, then closes everything and asks whether
 * to run another round. Bad input on stdin and failures to listen or accept end the process with
 * status 1; other stream errors propagate out of main.
 */
package bones.net;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/*
Simple test server that sends and receives BonesNetworkMessages.
Each message that is not a Quit message is echoed back to the client;
a Quit message is answered with a Quit message and ends the session.
*/

public class BonesNetworkServer
{
	public static void main(String[] args) throws IOException, Exception
	{
		ServerSocket serverSocket = null;
		Socket clientSocket = null;
		boolean exit = false;
		BufferedReader stdIn;

		stdIn = new BufferedReader(new InputStreamReader(System.in));
		do {
			int portNumber = 0;

			System.out.println("What port to listen on?");
			// Input that is not an integer, or a closed stdin, exits before any socket is opened.
			try { portNumber = Integer.parseInt(stdIn.readLine()); }
			catch (Exception e){
				System.err.println("Exception reading from stdin");
				System.exit(1);
			}

			try {
				serverSocket = new ServerSocket(portNumber);
				System.out.println("Listening on port " + portNumber);
			} catch (IOException e) {
				System.err.println("Could not listen on port: "+ portNumber +".");
				System.exit(1);
			}

			try {
				// Blocks until a single client connects; no other client is accepted in this
				// round.
				clientSocket = serverSocket.accept();
				System.out.println("Accepted message");
			} catch (IOException e) {
				System.err.println("Accept failed.");
				System.exit(1);
			}

			// Output is created before input, the same order the client uses, so each side's
			// stream header is sent before either side waits for the other's.
			ObjectOutputStream outstr = new ObjectOutputStream(clientSocket.getOutputStream());
			ObjectInputStream instr = new ObjectInputStream(clientSocket.getInputStream());
			instr.setObjectInputFilter(ObjectInputFilter.Config.createFilter("bones.**;java.**;javax.**;!*"));
			BonesNetworkMessage nlm;

			// Opens the exchange with a CHAT message before reading anything from the client.
			outstr.writeObject(new BonesNetworkMessage("start", BonesNetworkMessage.CHAT));

			try {
				// End of stream from the client ends the loop quietly. Any other read error leaves
				// main without the cleanup below.
				while ((nlm = (BonesNetworkMessage)instr.readObject()) != null) {
					System.out.println("Object read: " + nlm.getMessage());
					if (nlm.isQuit() == true) {
						outstr.writeObject(new BonesNetworkMessage("quit", BonesNetworkMessage.QUIT));
						break;
					}

					outstr.writeObject(new BonesNetworkMessage("server got message: " + nlm.getMessage(), BonesNetworkMessage.CHAT));
				}
			} catch (EOFException e) {
				System.out.println("Client closed the connection");
			}

			outstr.close();
			instr.close();
			clientSocket.close();
			serverSocket.close();

			try {
				System.out.println("Continue server(Y/n)?");
				// Only "n", in either case, ends the loop; any other answer, including an empty
				// line, starts a new round. A closed stdin makes readLine return null, and the
				// resulting exception exits with status 1.
				exit = (stdIn.readLine().compareToIgnoreCase("n") == 0);
			} catch (Exception e){
				System.err.println("Exception reading from stdin");
				System.exit(1);
			}
		} while (! exit);

	}
}
// end file
