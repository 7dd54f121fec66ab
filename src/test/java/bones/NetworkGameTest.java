package bones;

import static bones.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Network play with two windows of the game on 127.0.0.1: Hosty hosts, Nora joins at North. */
class NetworkGameTest {
  Bones host, nora;
  NetworkPanel hostPanel, noraPanel;
  int port;

  @BeforeEach
  void seatNoraAtNorth() throws Exception {
    try (ServerSocket s = new ServerSocket(0)) {
      port = s.getLocalPort();
    }
    host = open();
    menu(host, "Host network game");
    hostPanel = (NetworkPanel) get(host, "networkPanel");
    ((JTextField) get(hostPanel, "txtName")).setText("Hosty");
    ((JTextField) get(hostPanel, "port")).setText("" + port);
    press((JButton) get(hostPanel, "btnConnect"));
    nora = open();
    menu(nora, "Join network game");
    noraPanel = (NetworkPanel) get(nora, "networkPanel");
    join(noraPanel, "Nora", port);
    JButton north = (JButton) get(hostPanel, "acceptNorth");
    waitFor(north::isEnabled, 10000);
    press(north);
    waitFor(() -> "Hosty".equals(label(noraPanel, "lblSouth")) || "Nora".equals(label(noraPanel, "lblSouth")), 10000);
  }

  static void join(NetworkPanel p, String name, int port) throws Exception {
    ((JTextField) get(p, "txtName")).setText(name);
    ((JTextField) get(p, "hostIP")).setText("127.0.0.1");
    ((JTextField) get(p, "port")).setText("" + port);
    press((JButton) get(p, "btnConnect"));
  }

  static String label(NetworkPanel p, String name) {
    try {
      return ((JLabel) get(p, name)).getText();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  @AfterEach
  void endNetworkGames() throws Exception {
    menu(nora, "End network game");
    menu(host, "End network game");
  }

  Graveyard grave(Bones b) throws Exception {
    return (Graveyard) get(b, "grave");
  }

  @Test
  void hostDealsAndTricksReachTheJoinedPlayer() throws Exception {
    menu(host, "New Game");
    waitFor(() -> {
      try {
        return ((Hand) get(nora, "southHand")).size() == 7;
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }, 10000);
    waitFor(() -> {
      try {
        select(host);
        select(nora);
        return grave(nora).getTricksDone() >= 1;
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }, 30000);
  }

  @Test
  void playGoesOnAfterASeatedHumanWinsATrick() throws Exception {
    File deal = File.createTempFile("sixes", ".txt");
    Files.writeString(deal.toPath(), "South\n6 0 6 1 6 2 6 3 6 4 6 5 6 6\n");
    Log.addDebug("debug-hand-initf:" + deal);
    menu(host, "New Game");
    waitFor(() -> {
      try {
        select(host, "2 marks", "sixes");
        select(nora);
        return text(host).startsWith("Round over");
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }, 60000);
    assertTrue(text(host).contains("took all the\ntricks"), text(host));
    assertEquals(2, get(host, "weMarks"));
    assertTrue(((Hand) get(host, "northHand")).isEmpty(), "Nora's plays leave the host's North hand");
    waitFor(() -> {
      try {
        return grave(nora).getTricksDone() == 7 && button(nora, "Continue") != null;
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }, 10000);
    press(button(nora, "Continue"));
    waitFor(() -> TestGame.menuItem(host, "Deal").isEnabled(), 10000);
  }
}
