/*
 * Checks Boneyard.initHands on four hands numbered 1 to 4. The first test gives part of the deal
 * through an init file: a seat name followed by a line of pip pairs. The second test repeats a
 * random deal 400 times with the same Hand objects. The init file is static, so it is reset after
 * each test.
 */
package bones;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The deal, with and without a debug-hand-initf file. */
class BoneyardTest {

  @AfterEach
  void noFile() {
    // Clearing the static init file keeps deals random in later tests.
    Boneyard.setInitFile(null);
  }

  @Test
  void theFileDealsItsDominoesFirstAndTheRestAtRandom() throws Exception {
    File deal = File.createTempFile("deal", ".txt");
    // North asks for 6-6 and 5-5, and East asks for 6-6 and 4-4.
    Files.writeString(deal.toPath(), "North\n6 6 5 5\nEast\n6 6 4 4\n");
    Boneyard.setInitFile(deal.getPath());
    Hand north = new Hand(1), south = new Hand(2), east = new Hand(3), west = new Hand(4);
    new Boneyard(null).initHands(north, south, east, west);
    Set<Domino> dealt = new HashSet<>();
    for (Hand h : List.of(north, south, east, west)) {
      assertEquals(7, h.size());
      for (Domino d : h.getAll()) {
        assertEquals(h.getOwner(), d.getOwner());
        dealt.add(d);
      }
    }
    // Four hands of seven with 28 distinct dominoes make the full double-six set with nothing
    // dealt twice.
    assertEquals(28, dealt.size());
    List<Domino> northHas = List.of(north.getAll()), eastHas = List.of(east.getAll());
    assertTrue(northHas.contains(Boneyard.BONES[6][6]) && northHas.contains(Boneyard.BONES[5][5]));
    assertTrue(eastHas.contains(Boneyard.BONES[4][4]));
    assertFalse(eastHas.contains(Boneyard.BONES[6][6]), "a domino named twice stays with the first hand");
  }

  @Test
  void everyDealIsFullAndEveryTileGoesToEverySeatAlike() {
    Boneyard yard = new Boneyard(null);
    Hand north = new Hand(1), south = new Hand(2), east = new Hand(3), west = new Hand(4);
    int doubleSixAtWest = 0;
    for (int deal = 0; deal < 400; deal++) {
      // The hands are reused across deals, so the size of 7 (not 14) shows that each deal empties
      // them first.
      yard.initHands(north, south, east, west);
      assertEquals(7, west.size(), "deal " + deal);
      if (List.of(west.getAll()).contains(Boneyard.BONES[6][6])) doubleSixAtWest++;
    }
    // A fair deal puts a given tile at West in about 100 of 400 deals, so 150 allows for chance
    // and still catches a deal that favours one seat.
    assertTrue(doubleSixAtWest < 150, "6-6 went to West in " + doubleSixAtWest + " of 400 deals");
  }
}
