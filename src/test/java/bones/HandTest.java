/*
 * Builds hands from pip pairs and checks the computer's bid, forced bid, trump choice, lead and
 * follow. Before each test a new Graveyard is set through the static Hand.setGraveYard, so no
 * dominoes count as played. Trump is static and is cleared after each test.
 */
package bones;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The computer's bid, lead and follow. */
class HandTest {

  static Hand hand(int owner, int... pips) {
    Hand h = new Hand(owner);
    // Pips are read in pairs, so an odd count throws ArrayIndexOutOfBoundsException.
    for (int i = 0; i < pips.length; i += 2) h.add(Boneyard.BONES[pips[i]][pips[i + 1]]);
    return h;
  }

  @BeforeEach
  void setGraveyard() throws Exception {
    Hand.setGraveYard(new Graveyard(TestGame.open()));
  }

  @AfterEach
  void clearTrump() {
    Domino.clearTrump();
  }

  @Test
  void bidsOnADoubleWithFollowersAndPassesWithout() {
    Hand sixes = hand(3, 6, 6, 6, 0, 6, 1, 6, 2, 6, 3, 6, 4, 6, 5);
    // With all seven sixes, the hand bids 34 and names sixes when the last argument is 0. When the
    // last argument is 3 (last bidder, per the message), it bids 30. Over a high bid of 36 it bids
    // 37. Over 41 it returns -2, the same value the poor hand gives.
    assertEquals(34, sixes.bid(0, 4, 0));
    assertEquals(6, sixes.getTrumpChoice());
    assertEquals(30, sixes.bid(0, 4, 3), "the last bidder bids just enough");
    assertEquals(37, sixes.bid(36, 4, 1));
    assertEquals(-2, sixes.bid(41, 4, 1));
    Hand poor = hand(1, 0, 1, 0, 2, 1, 3, 2, 4, 3, 5, 4, 6, 5, 0);
    assertEquals(-2, poor.bid(0, 2, 0));
    assertEquals(30, poor.forceBid());
    // The poor hand holds three blanks (0-1, 0-2, 5-0) and at most two of any other suit.
    assertEquals(0, poor.getTrumpChoice(), "forced, it names the suit it holds most of");
  }

  @Test
  void leadsADoubleWhenItHoldsNoTrump() {
    Domino.setTrump(0);
    Hand h = hand(1, 6, 6, 1, 2, 3, 4);
    // The hand holds no blank, and the led domino leaves it, so 3 becomes 2.
    assertSame(Boneyard.BONES[6][6], h.lead());
    assertEquals(2, h.size());
  }

  @Test
  void followsSuitHighAgainstTheOtherSideAndFeedsPointsToThePartner() {
    Domino.setTrump(0);
    Trick theirs = new Trick(TrickTest.play(3, 6, 1));
    // East leads 6-1; North holds 6-2 and 6-5 and plays 6-5, its highest six.
    assertSame(Boneyard.BONES[6][5], hand(1, 6, 2, 6, 5, 3, 2).think(theirs));
    Trick partners = new Trick(TrickTest.play(2, 6, 6));
    Hand feeder = hand(1, 6, 1, 6, 4, 2, 3);
    // South's 6-6 is already winning, so North plays 6-4, which counts 10, rather than 6-1.
    assertSame(Boneyard.BONES[6][4], feeder.think(partners));
    assertEquals(2, feeder.size(), "the point bone leaves the hand");
  }

  @Test
  void trumpsWhenItCannotFollowTheOtherSide() {
    Domino.setTrump(0);
    Trick theirs = new Trick(TrickTest.play(3, 6, 1));
    // North holds no six, so it plays 0-3, its only trump.
    assertSame(Boneyard.BONES[0][3], hand(1, 0, 3, 2, 1, 4, 5).think(theirs));
  }
}
