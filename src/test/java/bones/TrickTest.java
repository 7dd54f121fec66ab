/*
 * Checks which seat wins a trick and what the trick is worth. Dominoes come from the shared
 * Boneyard table and get an owner seat before each play. Trump is static state on Domino that each
 * test sets first.
 */
package bones;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Who wins a trick, and what it is worth. */
class TrickTest {

  static Domino play(int owner, int a, int b) {
    Domino d = Boneyard.BONES[a][b];
    d.setOwner(owner);
    return d;
  }

  /**
   * Trump is static, so clearing it after each test keeps one test's trump from leaking into the
   * next.
   */
  @AfterEach
  void clearTrump() {
    Domino.clearTrump();
  }

  @Test
  void trumpBeatsTheSuitLedAndATrumpDoubleBeatsAllTrumps() throws Exception {
    Domino.setTrump(3);
    Trick t = new Trick(play(1, 6, 5));
    assertEquals(6, t.getLeadSuit());
    t.add(play(3, 2, 3));
    assertEquals(3, t.getWinner());
    t.add(play(2, 6, 6)); // follows suit, but the trump still wins
    assertEquals(3, t.getWinner());
    t.add(play(4, 3, 3));
    assertEquals(4, t.getWinner());
    assertTrue(t.isFull());
    assertEquals(5 + 1, t.getPoints()); // 3-2 counts 5, and the trick itself one
  }

  @Test
  void theHighestOfTheSuitLedWinsAndItsDoubleIsHighest() throws Exception {
    Domino.setTrump(0);
    Trick t = new Trick(play(1, 5, 2));
    t.add(play(3, 6, 4)); // does not follow
    assertEquals(1, t.getWinner());
    t.add(play(2, 5, 4));
    assertEquals(2, t.getWinner());
    t.add(play(4, 5, 5));
    assertEquals(4, t.getWinner());
    // The 6-4 and the 5-5 count ten each, the 5-2 and 5-4 nothing, and the trick adds one.
    assertEquals(10 + 10 + 1, t.getPoints());
  }

  @Test
  void inNelloDoublesLowADoubleNeverWins() throws Exception {
    Domino.setTrump(Domino.TRUMP_NELLO_LO);
    Trick t = new Trick(play(1, 4, 1));
    t.add(play(2, 4, 4));
    // The 4-4 matches the suit led, yet the 4-1 keeps the trick.
    assertEquals(1, t.getWinner());
    t.add(play(3, 4, 3));
    assertEquals(3, t.getWinner());
  }

  @Test
  void aSeatPlaysOnceAndATrickHoldsFourPlays() throws Exception {
    Domino.setTrump(0);
    Trick t = new Trick(play(1, 5, 2));
    // Seat 1 already led, so its second play is refused.
    assertThrows(TrickException.class, () -> t.add(play(1, 6, 1)));
    t.add(play(2, 6, 2));
    t.add(play(3, 6, 3));
    t.add(play(4, 6, 4));
    // All four seats have played, so any further play is refused.
    assertThrows(TrickException.class, () -> t.add(play(3, 1, 1)));
  }
}
