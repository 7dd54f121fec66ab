/*
 * Puts one finished trick, with blanks as trump, into a Graveyard built on an open window. It then
 * checks the trick count, the score credited to that window, and the graveyard's records per suit:
 * dominoes played, highest left, walkers and who followed.
 */
package bones;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** What the graveyard counts from the tricks played. */
class GraveyardTest {

  @AfterEach
  void clearTrump() {
    Domino.clearTrump();
  }

  @Test
  void countsPlayedDominoesWalkersFollowersAndCreditsTheWinningSide() throws Exception {
    Bones b = TestGame.open();
    Graveyard grave = new Graveyard(b);
    Domino.setTrump(0);
    // Seats 1 to 4 are North, South, East and West: North leads 6-6, East plays 6-4, South 6-1 and
    // West 2-3.
    Trick t = new Trick(TrickTest.play(1, 6, 6));
    t.add(TrickTest.play(3, 6, 4));
    t.add(TrickTest.play(2, 6, 1));
    t.add(TrickTest.play(4, 2, 3)); // does not follow sixes
    grave.add(t);
    assertEquals(1, grave.getTricksDone());
    // North's 6-6 wins for North and South, who take 10 for 6-4, 5 for 2-3 and 1 for the trick, 16
    // in all.
    assertEquals(0 + 10 + 0 + 5 + 1, b.getWeScore());
    assertEquals(0, b.getTheyScore());
    assertEquals(3, grave.countPlayed(6));
    // Three sixes were played, and 6-5 is now the highest unplayed six. That makes 6-5 a walker;
    // 6-3 is not, since 6-5 is still out.
    assertEquals(5, grave.getHighestNotPlayed(6), "with 6-6 gone, 6-5 is the highest six left");
    assertTrue(grave.isWalker(Boneyard.BONES[6][5]));
    assertFalse(grave.isWalker(Boneyard.BONES[6][3]));
    assertEquals(Graveyard.FOLLOWED, grave.playerFollowedSuit(3, 6));
    assertEquals(Graveyard.NO_FOLLOW, grave.playerFollowedSuit(4, 6));
    // West has no record for fives because no five was led.
    assertEquals(Graveyard.UNDEFINED, grave.playerFollowedSuit(4, 5));
    // Suits run from 0 to 6, so 7 is rejected.
    assertThrows(IllegalArgumentException.class, () -> grave.countPlayed(7));
  }
}
