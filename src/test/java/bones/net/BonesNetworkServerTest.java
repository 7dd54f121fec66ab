/*
 * Starts the echo server in its own JVM and talks to it over sockets with serialized
 * BonesNetworkMessage objects. The test feeds the server its port, then its continue answers,
 * through the process's stdin. It runs two client sessions: one ends with a quit message and one
 * simply closes. The server's printed output is checked afterwards.
 */
package bones.net;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** The echo test server, started from the jar as a user starts it. */
class BonesNetworkServerTest {

  @Test
  void echoesMessagesAnswersQuitAndAsksToContinue() throws Exception {
    int port, port2;
    // Binding to port 0 gets two ports the OS reports as free; both sockets close before the
    // server binds them.
    try (ServerSocket s = new ServerSocket(0); ServerSocket s2 = new ServerSocket(0)) {
      port = s.getLocalPort();
      port2 = s2.getLocalPort();
    }
    File out = File.createTempFile("echo", ".out");
    // Standard error is merged into the temp file so that every line the server prints can be
    // checked after it exits.
    Process server = new ProcessBuilder("java", "-cp", "Bones-2_0_4.jar", "bones.net.BonesNetworkServer")
        .redirectErrorStream(true).redirectOutput(out).start();
    PrintWriter stdin = new PrintWriter(server.getOutputStream(), true);
    stdin.println(port);
    try (Socket s = connect(port)) {
      ObjectOutputStream o = new ObjectOutputStream(s.getOutputStream());
      ObjectInputStream in = new ObjectInputStream(s.getInputStream());
      assertEquals("start", ((BonesNetworkMessage) in.readObject()).getMessage());
      o.writeObject(new BonesNetworkMessage("hello", "Nora"));
      assertEquals("server got message: hello", ((BonesNetworkMessage) in.readObject()).getMessage());
      // The server answers a quit request with a quit message.
      o.writeObject(new BonesNetworkMessage(null, BonesNetworkMessage.QUIT));
      assertTrue(((BonesNetworkMessage) in.readObject()).isQuit());
    }
    // "Y" answers the continue prompt, and the next line is read as the port for the second
    // session.
    stdin.println("Y");
    stdin.println(port2);
    try (Socket s = connect(port2)) { // a client that leaves without a quit message
      new ObjectOutputStream(s.getOutputStream());
      assertEquals("start", ((BonesNetworkMessage) new ObjectInputStream(s.getInputStream()).readObject()).getMessage());
    }
    stdin.println("n");
    assertTrue(server.waitFor(30, TimeUnit.SECONDS));
    String printed = java.nio.file.Files.readString(out.toPath());
    assertTrue(printed.contains("Object read: hello"), printed);
    // With a limit of -1, split keeps trailing empty pieces, so pieces minus one is the number of
    // prompts: one prompt after each session gives 2.
    assertEquals(2, printed.split("Continue server\\(Y/n\\)\\?", -1).length - 1, printed);
    assertEquals(0, server.exitValue(), printed);
  }

  static Socket connect(int port) throws Exception {
    // The server may not be listening yet. The loop retries every 100 ms and rethrows the failure
    // once tries reaches 100, after about 101 attempts in all.
    for (int tries = 0; ; tries++) {
      try {
        return new Socket("127.0.0.1", port);
      } catch (java.net.ConnectException notYet) {
        if (tries == 100) throw notYet;
        Thread.sleep(100);
      }
    }
  }
}
