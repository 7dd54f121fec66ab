/*
 * Trump is static state in Domino: setTrump changes what isTrump, getSuit and getRank report for
 * every domino, so each test clears it afterwards. The bid list depends on the current high bid
 * and the bidder's position. The trump list depends on the bid.
 */
package bones;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Suit, rank and trump of a domino, and the bids and trumps offered. */
class DominoTest {

  @AfterEach
  void clearTrump() {
    Domino.clearTrump();
  }

  @Test
  void trumpDecidesSuitAndRank() {
    Domino fiveThree = Boneyard.BONES[5][3];
    Domino fiveTwo = Boneyard.BONES[5][2];
    // With threes as trump, 5-3 reports suit 3 and rank 5 (its other end), the plain 5-2 keeps
    // suit 5 and rank 2, and the double 3-3 gives 3 and 3.
    Domino.setTrump(3);
    assertTrue(fiveThree.isTrump());
    assertEquals(List.of(3, 5), List.of(fiveThree.getSuit(), fiveThree.getRank()));
    assertEquals(List.of(5, 2), List.of(fiveTwo.getSuit(), fiveTwo.getRank()));
    assertEquals(List.of(3, 3), List.of(Boneyard.BONES[3][3].getSuit(), Boneyard.BONES[3][3].getRank()));
    // With no trump, 5-3 goes back to suit 5 and rank 3, led by its higher end.
    Domino.setTrump(Domino.NO_TRUMP);
    assertFalse(fiveThree.isTrump());
    assertEquals(List.of(5, 3), List.of(fiveThree.getSuit(), fiveThree.getRank()));
    Domino.setTrump(Domino.TRUMP_NELLO_HI);
    assertTrue(Domino.isTrumpNello());
  }

  @Test
  void bidsOfferedFollowTheHighBid() {
    Hand none = new Hand(2);
    // With a high bid of -3 at position 0, the list opens with Pass and then 30, and runs through
    // 41 to the one- and two-mark bids.
    List<String> first = Arrays.asList(Domino.getBidNames(-3, 0, none, false));
    assertEquals("Pass", first.get(0));
    assertEquals("30", first.get(1));
    assertTrue(first.containsAll(List.of("41", "1 mark  (42)", "2 marks (84)")));
    // At position 3 Pass is missing, so the last bidder must bid.
    assertFalse(Arrays.asList(Domino.getBidNames(0, 3, none, false)).contains("Pass"), "the last bidder is forced");
    // Over 34 the point bids start at 35, and the two mark bids follow 41.
    assertEquals(List.of("Pass", "35", "36", "37", "38", "39", "40", "41", "1 mark  (42)", "2 marks (84)"),
        Arrays.asList(Domino.getBidNames(34, 1, none, false)));
    // Over a two-mark bid of 84, only three marks (126) is offered beside Pass.
    assertEquals(List.of("Pass", "3 marks (126)"), Arrays.asList(Domino.getBidNames(84, 2, none, false)));
  }

  @Test
  void nelloIsOfferedAsTrumpFromAMarkBidUp() {
    // At 41 eight trumps are offered; from a mark bid of 42 up there are at least ten, and the
    // tenth (index 9) is nello with doubles low.
    assertEquals(8, Domino.getTrumpNames(41, true).length);
    assertEquals(8, Domino.getTrumpValues(41).length);
    List<String> markTrumps = Arrays.asList(Domino.getTrumpNames(42, false));
    assertEquals("nell-o doubles low", markTrumps.get(9));
    assertEquals(Domino.TRUMP_NELLO_LO, Domino.getTrumpValues(42)[9]);
  }
}
