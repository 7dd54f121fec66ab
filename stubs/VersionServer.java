/*
 * Stand-in for the version server at http://bones.example/version.txt, which can't be reached here.
 * It answers GET /version.txt with the first line of the file it is given. Start the game with the
 * JVM's proxy settings pointed at it, so the game keeps its own address:
 *   java stubs/VersionServer.java PORT FILE
 *   java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT -jar Bones-2_0_4.jar
 */
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public class VersionServer {
  public static void main(String[] args) throws Exception {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
    server.createContext("/version.txt", exchange -> {
      String line;
      try (BufferedReader in = new BufferedReader(new FileReader(args[1]))) {
        line = in.readLine();
      }
      byte[] body = ((line == null ? "" : line) + "\n").getBytes("UTF-8");
      exchange.sendResponseHeaders(200, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    });
    server.start();
    System.out.println("Serving version file " + args[1] + " on port " + args[0]);
  }
}
