/*
 * Each test opens a Bones window with random deals and drives it through its menus with the
 * TestGame helpers. It reads the window's private fields to check hands, marks, the dealer and the
 * graveyard. After each test every open window, dialogs included, is disposed. dialog and topics
 * are shared helpers; AboutTest also uses dialog.
 */
package bones;

import static bones.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The single-player window: rounds, options, settings and the help dialogs. */
class GameWindowTest {
  Bones b;

  @BeforeEach
  void openWindow() throws Exception {
    // An earlier test may have left an init file set, so it is cleared to get a random deal.
    Boneyard.setInitFile(null);
    b = open();
  }

  @AfterEach
  void closeWindows() throws Exception {
    // Disposing every Window also closes dialogs a failed test left open, so later lookups by
    // title do not find them.
    onEdt(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
  }

  @Test
  void newGameDealsBidsAndPlaysARoundToItsEnd() throws Exception {
    menu(b, "New Game");
    assertEquals(7, ((Hand) get(b, "southHand")).size());
    playRound(b);
    assertTrue(text(b).startsWith("Round over"), text(b));
    assertTrue(text(b).endsWith("Select Deal from\nthe menu to continue."), text(b));
    // Whichever side makes or sets the bid, the round posts at least one mark.
    int marks = (Integer) get(b, "weMarks") + (Integer) get(b, "theyMarks");
    assertTrue(marks >= 1, "a mark is posted");
    assertTrue(((Graveyard) get(b, "grave")).getTricksDone() > 0);
    assertTrue(menuItem(b, "Deal").isEnabled());
  }

  @Test
  void dealMovesTheDealerAndSevenMarksEndTheGame() throws Exception {
    menu(b, "New Game");
    playRound(b);
    // north dealt the first round, east deals the next
    assertSame(get(b, "eastHand"), get(b, "dealer"));
    set(b, "weMarks", 6);
    set(b, "theyMarks", 6);
    // With both sides at 6, the mark posted for the next round brings one side to 7, which ends
    // the game.
    menu(b, "Deal");
    playRound(b);
    assertTrue(text(b).startsWith("Game over"), text(b));
    assertTrue(text(b).endsWith("Select New Game\nfrom the menu\nto continue."), text(b));
  }

  @Test
  void optionsMenuSetsTheOptionsAndSplashPassesTrumpToThePartner() throws Exception {
    File deal = File.createTempFile("doubles", ".txt");
    // South is dealt three doubles (0-0, 1-1, 2-2), and the bid list below should then offer
    // Splash at 84 but not Plunge at 126.
    Files.writeString(deal.toPath(), "South\n0 0 1 1 2 2 0 1 0 2 1 2 3 4\n");
    Boneyard.setInitFile(deal.getPath());
    for (String option : List.of("Output Statistics", "Allow Splash and Plunge bids", "Nello as force bid only",
        "Show all hands at end of round", "Quit the round if a player will win remaining tricks"))
      menu(b, option);
    BonesProps props = (BonesProps) get(b, "props");
    assertTrue(props.getWriteStats() && props.getAllowSplash() && props.getNelloForce() && props.getShowHands()
        && props.getQuitEarly());

    menu(b, "New Game");
    List<String> bids = new ArrayList<>();
    // The combo box is read on the event thread, which owns Swing components.
    onEdt(() -> {
      JComboBox<?> cb = find(b, JComboBox.class, x -> true);
      for (int i = 0; i < cb.getItemCount(); i++) bids.add(cb.getItemAt(i).toString());
    });
    assertTrue(bids.contains("Splash (84)"), bids.toString());
    assertFalse(bids.contains("Plunge (126)"), bids.toString());
    // After South's Splash, North, its partner, becomes high bidder at 84.
    select(b, "Splash");
    assertSame(get(b, "northHand"), get(b, "highbidder"));
    assertEquals(84, get(b, "bid"));
  }

  @Test
  void gameSettingsOpensTheSettingsDialog() throws Exception {
    // Both Cancel and OK must dispose the dialog.
    for (String close : List.of("Cancel", "OK")) {
      // Queued with invokeLater so this thread can poll for the dialog while it is open.
      javax.swing.SwingUtilities.invokeLater(() -> menuItem(b, "Game Settings...").doClick());
      waitFor(() -> dialog("Game Settings") != null, 10000);
      JDialog settings = dialog("Game Settings");
      assertEquals("Colors", find(settings, JTabbedPane.class, t -> true).getTitleAt(0));
      press(button(settings, close));
      assertFalse(settings.isDisplayable(), close);
    }
  }

  /**
   * Returns the first showing JDialog whose title matches exactly, or null. Windows that are
   * hidden but not yet disposed are skipped.
   */
  static JDialog dialog(String title) {
    for (Window w : Window.getWindows())
      if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
        return (JDialog) w;
    return null;
  }

  /**
   * Lists only the root's direct children of the dialog's first JTree, not deeper nodes.
   */
  static List<String> topics(JDialog d) {
    TreeNode root = (TreeNode) find(d, JTree.class, t -> true).getModel().getRoot();
    List<String> names = new ArrayList<>();
    for (int i = 0; i < root.getChildCount(); i++) names.add(root.getChildAt(i).toString());
    return names;
  }

  @Test
  void helpDocumentShowsTheTopicsOfBonesHelp() throws Exception {
    menu(b, "Help Document");
    List<String> topics = topics(dialog("Bones Help"));
    assertTrue(topics.containsAll(List.of("Bidding", "Trump", "Scoring", "Network play", "Debug flags")), topics.toString());
  }

  @Test
  void versionHistoryShowsTheVersionsOfChangesTxt() throws Exception {
    menu(b, "Version History");
    // The version history dialog is expected to list exactly one version.
    assertEquals(List.of("2.0.4"), topics(dialog("Version History")));
  }
}
