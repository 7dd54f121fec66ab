/*
 * Starts the game in this JVM with five debug flags, as on a command line, while System.out is
 * captured. It then begins a game and checks each flag's effect: the printed menu message, South's
 * hand taken from the file, labels for the other three hands, the computer's passing, and the
 * dealer's forced bid. The two delays are set to 0 first so the computer's turns do not wait.
 */
package bones;

import static bones.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

/** The debug flags, given on the command line as a user gives them. */
class DebugFlagsTest {

  @Test
  void flagsPrintMessagesSilenceTheComputerShowAllHandsAndFixTheDeal() throws Exception {
    File deal = File.createTempFile("deal", ".txt");
    // South's line lists all seven sixes, and the expected hand holds exactly those, so the ";"
    // line must be skipped, not read as a seat.
    Files.writeString(deal.toPath(), "; South gets the sixes\nSouth\n6 0 6 1 6 2 6 3 6 4 6 5 6 6\n");
    set(Bones.class, "DELAY_HAND_THINK", 0L);
    set(Bones.class, "DELAY_TRICK_END", 0L);
    // The real console is kept so the finally block can put it back even if an assertion fails.
    PrintStream console = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    // Auto-flush makes each println visible in the buffer at once.
    System.setOut(new PrintStream(printed, true));
    try {
      Bones.main(new String[] {"debug-printmsg", "print-basic", "debug-ai-nobid", "debug-showhands",
          "debug-hand-initf:" + deal});
      Bones b = (Bones) Arrays.stream(Frame.getFrames()).filter(f -> f instanceof Bones).findFirst().get();
      menu(b, "New Game");
      assertTrue(printed.toString().contains("++1 New Game menu item selected"), printed.toString());
      // A hand prints each domino lower pip first, in the order shown.
      assertEquals("[0-6, 1-6, 2-6, 3-6, 4-6, 5-6, 6-6]", Arrays.toString(((Hand) get(b, "southHand")).getAll()));
      for (String hand : List.of("West Hand", "North Hand", "East Hand"))
        assertNotNull(find(b, JLabel.class, l -> hand.equals(l.getText())), hand);
      assertTrue(text(b).contains("East bids Pass"), text(b));
      // North ends up as high bidder, so here North is the dealer and bids last; with every seat
      // passing, it is held to 30, the lowest bid.
      select(b, "Pass");
      assertSame(get(b, "northHand"), get(b, "highbidder"), "all passed: the dealer is forced");
      assertEquals(30, get(b, "bid"));
    } finally {
      System.setOut(console);
    }
  }
}
