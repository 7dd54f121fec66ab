/*
 * Sets the bid and both scores on an open window, then calls the private Bones.checkGameoverHelper
 * through reflection. It returns the reason text, or null while play goes on. The window is shared
 * within a test, so marks build up across its checks, and the last assert counts the marks from
 * all of them. Nello needs a high bidder and trump, so that test also resets the game and sets
 * them.
 */
package bones;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Method;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Making or losing a bid, and the marks posted for it, as the round checks after each trick. */
class ScoringTest {
  Bones b;

  @BeforeEach
  void openWindow() throws Exception {
    b = TestGame.open();
  }

  @AfterEach
  void clearTrump() {
    Domino.clearTrump();
  }

  /** Bid by "we" (north and south); returns the reason given, or null while play goes on. */
  String check(int bid, int we, int they) throws Exception {
    TestGame.set(b, "bid", bid);
    TestGame.set(b, "weScore", we);
    TestGame.set(b, "theyScore", they);
    // setAccessible is needed because the helper is private.
    Method helper = Bones.class.getDeclaredMethod("checkGameoverHelper", boolean.class);
    helper.setAccessible(true);
    return (String) helper.invoke(b, true);
  }

  int[] marks() throws Exception {
    return new int[] {(Integer) TestGame.get(b, "weMarks"), (Integer) TestGame.get(b, "theyMarks")};
  }

  @Test
  void aPointBidIsMadeOrSetForOneMark() throws Exception {
    // At 20 to 12 the undecided 10 points could still lift "we" to 30. At 10 to 13, "we" can reach
    // at most 42 - 13 = 29, below the 30 bid.
    assertNull(check(30, 20, 12));
    assertEquals("You win because\nYou made the bid.", check(30, 30, 5));
    assertEquals("You lose because\nYou lost enough points\nto get set.", check(30, 10, 13));
    // One bid made and one set gives each side one mark.
    assertArrayEquals(new int[] {1, 1}, marks());
  }

  @Test
  void takingAll42WinsAndAMarkBidIsLostOnAnyPointAgainst() throws Exception {
    // An 84 bid is two marks and needs all 42 points.
    assertEquals("You win because\nYou took all the\ntricks.", check(84, 42, 0));
    assertNull(check(84, 20, 0));
    // For a mark bid, one point to the other side loses.
    assertEquals("You lose because\nYou lost a trick.", check(84, 20, 1));
    // Two checks end the round, one for each side, each worth the 2 marks of the 84 bid.
    assertArrayEquals(new int[] {2, 2}, marks());
  }

  @Test
  void nelloIsLostOnATrickTakenAndWonWhenTheBidderRunsOut() throws Exception {
    // resetGame runs on the event thread and gives fresh hands before North is made high bidder.
    TestGame.onEdt(() -> b.resetGame());
    Hand north = (Hand) TestGame.get(b, "northHand");
    TestGame.set(b, "highbidder", north);
    Domino.setTrump(Domino.TRUMP_NELLO_HI);
    // Under nello, 1 point for "we" means the bidder took a trick.
    assertEquals("You lose because\nYou won a trick.", check(42, 1, 20));
    // While North still holds a domino, play goes on.
    north.add(Boneyard.BONES[1][0]);
    assertNull(check(42, 0, 20));
    // An empty hand means the bidder ran out without taking a trick.
    north.reset();
    assertEquals("You win because\nYou took no\ntricks.", check(42, 0, 41));
    // Nello was bid at 42, one mark, and the two results give one mark to each side.
    assertArrayEquals(new int[] {1, 1}, marks());
  }
}
