package bones;

import static bones.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import bones.net.BonesNetworkClient;
import bones.net.BonesNetworkMessage;

/** Network play with two windows of the game on 127.0.0.1: Hosty hosts, Nora joins at North. */
class NetworkGameTest {
  /**
   * Both windows and their panels are shared by setup, the tests and teardown.
   */
  Bones host, nora;
  NetworkPanel hostPanel, noraPanel;
  /**
   * A new free port for each test, used by the host and by every joining window.
   */
  int port;

  @BeforeEach
  void seatNoraAtNorth() throws Exception {
    port = freePort();
    host = open();
    menu(host, "Host network game");
    hostPanel = (NetworkPanel) get(host, "networkPanel");
    ((JTextField) get(hostPanel, "txtName")).setText("Hosty");
    ((JTextField) get(hostPanel, "port")).setText("" + port);
    // The host must be listening before nora joins, so Connect is pressed here first.
    press((JButton) get(hostPanel, "btnConnect"));
    nora = open();
    menu(nora, "Join network game");
    noraPanel = (NetworkPanel) get(nora, "networkPanel");
    join(noraPanel, "Nora", port);
    JButton north = (JButton) get(hostPanel, "acceptNorth");
    // The seat button enables only once the join arrives on the host's network thread, so it is
    // polled.
    waitFor(north::isEnabled, 10000);
    press(north);
    // Nora's window shows her own name as South although the host seated her at North.
    waitFor(() -> "Nora".equals(label(noraPanel, "lblSouth")), 10000);
    // The game's own pause at the end of a trick: the network threads paint the windows beside
    // the event thread, as they do when a user plays.
    PlayingFieldPanel.setTrickEndDelay(1000);
  }

  /**
   * Fills in name, loopback address and port, then presses Connect.
   */
  static void join(NetworkPanel p, String name, int port) throws Exception {
    ((JTextField) get(p, "txtName")).setText(name);
    ((JTextField) get(p, "hostIP")).setText("127.0.0.1");
    ((JTextField) get(p, "port")).setText("" + port);
    press((JButton) get(p, "btnConnect"));
  }

  /**
   * Reads the text of the panel's JLabel field with that name.
   */
  static String label(NetworkPanel p, String name) {
    return ((JLabel) get(p, name)).getText();
  }

  @AfterEach
  void endNetworkGames() throws Exception {
    // Nora ends first, then the host.
    menu(nora, "End network game");
    menu(host, "End network game");
  }

  Graveyard grave(Bones b) {
    return (Graveyard) get(b, "grave");
  }

  @Test
  void hostDealsAndTricksReachTheJoinedPlayer() throws Exception {
    menu(host, "New Game");
    // Nora's hand arrives over the network after the host deals.
    waitFor(() -> ((Hand) get(nora, "southHand")).size() == 7, 10000);
    // Both windows are prompted through select on every poll until Nora's graveyard records a
    // trick.
    waitFor(() -> {
      select(host);
      select(nora);
      return grave(nora).getTricksDone() >= 1;
    }, 30000);
  }

  @Test
  void playGoesOnAfterASeatedHumanWinsATrick() throws Exception {
    File deal = File.createTempFile("sixes", ".txt");
    // On the host's window South is Hosty, who gets all seven sixes.
    Files.writeString(deal.toPath(), "South\n6 0 6 1 6 2 6 3 6 4 6 5 6 6\n");
    // Adds the init-file flag in this JVM, as the command-line flag would.
    Log.addDebug("debug-hand-initf:" + deal);
    menu(host, "New Game");
    waitFor(() -> {
      // When asked, the host bids 2 marks and names sixes.
      select(host, "2 marks", "sixes");
      select(nora);
      return text(host).startsWith("Round over");
    }, 60000);
    assertTrue(text(host).contains("took all the\ntricks"), text(host));
    // Taking every trick on a 2-mark bid posts 2 marks for the host's side.
    assertEquals(2, get(host, "weMarks"));
    assertTrue(((Hand) get(host, "northHand")).isEmpty(), "Nora's plays leave the host's North hand");
    // Nora's window must also show all 7 tricks and a Continue button; pressing it lets the host
    // enable Deal.
    waitFor(() -> grave(nora).getTricksDone() == 7 && button(nora, "Continue") != null, 10000);
    press(button(nora, "Continue"));
    waitFor(() -> menuItem(host, "Deal").isEnabled(), 10000);
  }

  @Test
  void aNelloTrickWithASeatSittingOutScoresTheSameOnTheJoinedWindow() throws Exception {
    // Trump is static, so both windows in this JVM see nello.
    Domino.setTrump(Domino.TRUMP_NELLO_HI);
    Trick t = new Trick(TrickTest.play(1, 2, 1));
    t.add(TrickTest.play(3, 3, 2));
    // The trick holds three dominoes but four turns, as in a round where South sits out.
    t.addPlay(); // South sits out; the host counts its turn as Bones.play does
    t.add(TrickTest.play(4, 2, 0));
    // The trick is sent straight from the host's panel, without play on the host's window.
    hostPanel.sendTrick(t);
    waitFor(() -> grave(nora).getTricksDone() == 1, 10000);
    // Whichever side took it, Nora's two scores together must equal the trick's points.
    assertEquals(t.getPoints(), (int) get(nora, "weScore") + (int) get(nora, "theyScore"));
    Domino.clearTrump();
  }

  static String chat(NetworkPanel p) {
    return ((javax.swing.JEditorPane) get(p, "text")).getText();
  }

  @Test
  void chatReachesEveryoneAndAFifthConnectionIsRefused() throws Exception {
    ((JTextField) get(noraPanel, "prompt")).setText("hi all");
    press((JButton) get(noraPanel, "btnSend"));
    waitFor(() -> chat(hostPanel).contains("Nora:hi all"), 10000);
    // Two more windows join under the seat names and take East and West, filling all four seats.
    for (String seat : new String[] {"acceptEast", "acceptWest"}) {
      Bones b = open();
      menu(b, "Join network game");
      join((NetworkPanel) get(b, "networkPanel"), seat, port);
      JButton place = (JButton) get(hostPanel, seat);
      waitFor(place::isEnabled, 10000);
      press(place);
    }
    Bones fifth = open();
    menu(fifth, "Join network game");
    NetworkPanel fifthPanel = (NetworkPanel) get(fifth, "networkPanel");
    join(fifthPanel, "Fifi", port);
    // The fifth window gets the refusal in its own chat.
    waitFor(() -> chat(fifthPanel).contains("Unable to join game, already four players"), 10000);
  }

  @Test
  void chatSentFromTwoWindowsAtOnceArrivesWhole() throws Exception {
    // Both clients send 300 messages each at the same time from two threads.
    BonesNetworkClient hosty = (BonesNetworkClient) get(hostPanel, "client");
    BonesNetworkClient nor = (BonesNetworkClient) get(noraPanel, "client");
    Thread other = new Thread(() -> {
      for (int i = 0; i < 300; i++) hosty.sendChat("h" + i, "Hosty");
    });
    other.start();
    for (int i = 0; i < 300; i++) nor.sendChat("n" + i, "Nora");
    other.join();
    // The last message from each sender arriving intact in Nora's chat shows the interleaved sends
    // were not broken.
    waitFor(() -> chat(noraPanel).contains("Hosty:h299") && chat(noraPanel).contains("Nora:n299"), 20000);
  }

  /** A player that joins with the game's own messages and then only listens. */
  static Socket joinAs(String name, int port) throws Exception {
    // A plain socket to the host, without a game window.
    Socket s = new Socket("127.0.0.1", port);
    // The output stream is created first because it sends its header at once, while the
    // ObjectInputStream constructor blocks until the other side's header arrives.
    ObjectOutputStream out = new ObjectOutputStream(s.getOutputStream());
    // The welcome is read and dropped before the name is sent.
    new ObjectInputStream(s.getInputStream()).readObject(); // the welcome
    out.writeObject(new BonesNetworkMessage(name, BonesNetworkMessage.NAME));
    return s;
  }

  @Test
  void waitingPlayersAreSeatedInTurnAndALostPlayersSeatIsOfferedAgain() throws Exception {
    // The host's list of waiting connections, read live while players join.
    java.util.Vector<?> waiting = (java.util.Vector<?>) get(hostPanel, "connections");
    Socket rex = joinAs("Rex", port);
    waitFor(() -> waiting.size() == 1, 10000);
    Socket eddy = joinAs("Eddy", port);
    waitFor(() -> waiting.size() == 2, 10000);
    JButton east = (JButton) get(hostPanel, "acceptEast"), west = (JButton) get(hostPanel, "acceptWest");
    press(east);
    // Seating Rex at East leaves Eddy waiting, so West stays offered.
    assertTrue(west.isEnabled(), "Eddy still waits for a seat");
    press(west);
    // Linger on with time 0 makes close send a TCP reset instead of a normal close.
    rex.setSoLinger(true, 0);
    rex.close(); // Rex's connection is reset
    // Seat 3 is East, where Rex sat; the host stops treating it as human.
    waitFor(() -> !hostPanel.isHuman(3), 10000);
    Socket finn = joinAs("Finn", port);
    // A new waiting player re-enables East, the seat that was lost.
    waitFor(east::isEnabled, 10000);
    finn.close();
    eddy.close();
  }

  @Test
  void aWelcomeWithoutContentsIsAnsweredWithTheName() throws Exception {
    // Port 0 picks a free port, and this socket plays the host's part.
    try (ServerSocket server = new ServerSocket(0)) {
      Bones b = open();
      menu(b, "Join network game");
      join((NetworkPanel) get(b, "networkPanel"), "Wendy", server.getLocalPort());
      Socket s = server.accept();
      // A 10 s read timeout makes readObject fail instead of hang.
      s.setSoTimeout(10000);
      ObjectOutputStream out = new ObjectOutputStream(s.getOutputStream());
      ObjectInputStream in = new ObjectInputStream(s.getInputStream());
      // A WELCOME with null contents; the client's reply must carry the name "Wendy".
      out.writeObject(new BonesNetworkMessage(null, BonesNetworkMessage.WELCOME));
      assertEquals("Wendy", ((BonesNetworkMessage) in.readObject()).getContents());
      menu(b, "End network game");
    }
  }

  @Test
  void aSplashFromTheJoinedWindowPassesTrumpToTheHost() throws Exception {
    File deal = File.createTempFile("doubles", ".txt");
    // North in the host's game is Nora, who is dealt three doubles.
    Files.writeString(deal.toPath(), "North\n0 0 1 1 2 2 0 1 0 2 1 2 3 4\n");
    Log.addDebug("debug-hand-initf:" + deal);
    // Splash is turned on only on Nora's window.
    menu(nora, "Allow Splash and Plunge bids");
    menu(host, "New Game");
    // Polls until the host has a current hand, meaning bidding is over; meanwhile Nora bids Splash
    // and the host passes.
    waitFor(() -> {
      if (get(host, "currentHand") != null) return true;
      select(nora, "Splash");
      select(host, "Pass");
      return false;
    }, 30000);
    // Nora splashed from North, so play goes to South, her partner and the host's own seat.
    assertSame(get(host, "southHand"), get(host, "currentHand"));
    // The init file set through Log.addDebug is cleared so later deals are random.
    Boneyard.setInitFile(null);
  }

  @Test
  void aJoinedWindowPlaysSinglePlayerAfterTheNetworkGameEnds() throws Exception {
    menu(host, "New Game");
    waitFor(() -> ((Hand) get(nora, "southHand")).size() == 7, 10000);
    // Nora leaves after the deal reaches her and then plays alone.
    menu(nora, "End network game");
    menu(nora, "New Game");
    playRound(nora);
    assertTrue(text(nora).startsWith("Round over"), text(nora));
    // Puts nora back into a network mode for the teardown.
    menu(nora, "Join network game"); // for the closing step after each test
  }

  @Test
  void endNetworkGameWorksAfterAFailedConnect() throws Exception {
    Bones b = open();
    menu(b, "Join network game");
    NetworkPanel p = (NetworkPanel) get(b, "networkPanel");
    // Nothing listens on a fresh free port, so the connect fails.
    join(p, "Late", freePort());
    assertEquals("Client failed connect", label(p, "lblStatus"));
    assertTrue(((JTextField) get(p, "port")).isEnabled());
    // A second client on the same panel connects to the host's port, then is shut down at once.
    BonesNetworkClient early = new BonesNetworkClient(p, "Early");
    assertEquals(0, early.connect("127.0.0.1", port));
    early.shutdown(); // before its thread opened the streams
    menu(b, "End network game");
    // Ending network play must dispose the network frame and enable the menus again.
    assertFalse(((javax.swing.JFrame) get(b, "networkFrame")).isDisplayable());
    assertTrue(menuItem(b, "Join network game").isEnabled());
    assertTrue(menuItem(b, "New Game").isEnabled());
  }

  @Test
  void aWindowThatHostedCanJoinAnotherHost() throws Exception {
    menu(host, "New Game");
    // The host ends its own game and then joins another window's game.
    menu(host, "End network game");
    int otherPort = freePort();
    Bones other = open();
    menu(other, "Host network game");
    NetworkPanel otherPanel = (NetworkPanel) get(other, "networkPanel");
    ((JTextField) get(otherPanel, "txtName")).setText("Otto");
    ((JTextField) get(otherPanel, "port")).setText("" + otherPort);
    press((JButton) get(otherPanel, "btnConnect"));
    menu(host, "Join network game");
    // The former host joins Otto's game as Hosty and is seated at North.
    join((NetworkPanel) get(host, "networkPanel"), "Hosty", otherPort);
    JButton north = (JButton) get(otherPanel, "acceptNorth");
    waitFor(north::isEnabled, 10000);
    press(north);
    waitFor(() -> chat((NetworkPanel) get(host, "networkPanel")).contains("Waiting for Otto"), 10000);
    menu(other, "New Game");
    // Otto's bids array, read live while polling.
    int[] bids = (int[]) get(other, "bids");
    waitFor(() -> {
      select(host);
      // Index 1 is the North seat, where Hosty sits; its entry leaves -3 once her bid arrives.
      return bids[1] != -3; // the bid reached Otto
    }, 10000);
    menu(host, "End network game");
    menu(other, "End network game");
    // Puts host back into a network mode for the teardown.
    menu(host, "Host network game"); // for the closing step after each test
  }
}
