/*
 * Each test starts a new JVM running ClosingTest.main in a fresh temporary folder. That main
 * passes the flags to Bones.main, picks the named menu items, sends WINDOW_CLOSING to the window,
 * and then sleeps. exec requires exit code 0, so the game itself must end the process during the
 * sleep; otherwise main exits with 3 and the test fails. The test then reads what the child
 * printed and the files it left in the folder: bones.properties, bones_stats.txt and error logs.
 */
package bones;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs that end when the window is closed, run as a user runs them: the game is started in its own
 * process and folder, menu items are picked, and the window is closed.
 */
class ClosingTest {
  /**
   * JUnit gives each test a new empty folder, used as the child's working folder, so files such as
   * bones.properties start out absent.
   */
  @TempDir
  Path dir;

  /** Started in the child process: flags, then "--", then the menu items to pick before closing. */
  public static void main(String[] args) throws Exception {
    // Everything before "--" is passed as flags; without "--", indexOf gives -1 and copyOf throws,
    // so every caller passes it.
    int split = Arrays.asList(args).indexOf("--");
    Bones.main(Arrays.copyOf(args, split));
    // The window is looked up among all frames after Bones.main returns, taking the first Bones.
    Bones b = (Bones) Arrays.stream(Frame.getFrames()).filter(f -> f instanceof Bones).findFirst().get();
    // Newlines become spaces so the tests can match the window text on one printed line.
    System.out.println("window: " + TestGame.text(b).replace('\n', ' '));
    for (String label : Arrays.copyOfRange(args, split + 1, args.length)) {
      JMenuItem item = TestGame.menuItem(b, label);
      // The state is printed before the item is picked, so it shows the value loaded at startup.
      if (item instanceof JCheckBoxMenuItem)
        System.out.println(label + " was " + ((JCheckBoxMenuItem) item).getState());
      TestGame.menu(b, label);
    }
    TestGame.onEdt(() -> b.dispatchEvent(new WindowEvent(b, WindowEvent.WINDOW_CLOSING)));
    Thread.sleep(10000); // closing the window exits the program
    // Reached only if closing the window left the process running, and the non-zero code makes
    // exec fail.
    System.exit(3);
  }

  String run(String... args) throws Exception {
    // The child uses the test's own class path, so it runs the same game and test classes.
    List<String> cmd = new ArrayList<>(List.of("java", "-cp", System.getProperty("java.class.path"),
        ClosingTest.class.getName()));
    cmd.addAll(Arrays.asList(args));
    return exec(dir, cmd);
  }

  static String exec(Path dir, List<String> cmd) throws Exception {
    File out = File.createTempFile("bones", ".out");
    // Output goes to a file instead of a pipe, so a child that prints a lot cannot block on a full
    // pipe; stderr is merged in.
    Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true)
        .redirectOutput(out).start();
    assertTrue(p.waitFor(60, TimeUnit.SECONDS), "still running");
    String text = Files.readString(out.toPath());
    // On a non-zero exit, the child's output becomes the failure message.
    assertEquals(0, p.exitValue(), text);
    return text;
  }

  @Test
  void helpdebugListsTheFlagsAndAnUnknownFlagStillOpensTheGame() throws Exception {
    // The jar path is made absolute here, against the test's working folder rather than the
    // child's temporary folder.
    String help = exec(dir, List.of("java", "-jar", new File("Bones-2_0_4.jar").getAbsolutePath(), "--helpdebug"));
    assertTrue(help.contains("debug-hand-initf") && help.contains("Log Manual."), help);
    // No flags, so only the unknown one is reported, and the window still opens with its starting
    // text.
    String out = run("no-such-flag", "--");
    assertTrue(out.contains("Invalid debug flag found: 'no-such-flag'"), out);
    assertTrue(out.contains("window: Use the menu to start a new game."), out);
  }

  @Test
  void changedOptionsAreSavedOnCloseAndReadAtTheNextStart() throws Exception {
    // Turning on one option should save exactly one bones. key on close.
    run("--", "Allow Splash and Plunge bids");
    List<String> props = Files.readAllLines(dir.resolve("bones.properties"));
    assertTrue(props.contains("bones.bids.allow-splash=true"), props.toString());
    assertEquals(1, props.stream().filter(l -> l.startsWith("bones.")).count(), props.toString());
    // The second run starts with the saved true and turns the option off again, back to its
    // default.
    String out = run("--", "Allow Splash and Plunge bids");
    assertTrue(out.contains("Allow Splash and Plunge bids was true"), out);
    assertFalse(Files.exists(dir.resolve("bones.properties")), "all defaults again: file removed");
  }

  @Test
  void statisticsListTheDominoesDealtToEachSeat() throws Exception {
    run("--", "Output Statistics", "New Game");
    String stats = Files.readString(dir.resolve("bones_stats.txt"));
    assertTrue(stats.startsWith("Here are the statistics for distribution of 1 rounds"), stats);
    int dealt = 0;
    // Splitting on the seat names leaves a header part with no " : " cells plus one part per seat.
    // Within a seat, cells are separated by two spaces and end in " : count". Each seat must sum
    // to 7 and all seats to 28 for one round.
    for (String seat : stats.split("North:|South:|East:|West:")) {
      int seatCount = 0;
      for (String cell : seat.split("  "))
        if (cell.contains(" : ")) seatCount += Integer.parseInt(cell.substring(cell.indexOf(" : ") + 3).trim());
      if (seat.contains(" : ")) assertEquals(7, seatCount, seat);
      dealt += seatCount;
    }
    assertEquals(28, dealt);
  }

  @Test
  void errorsLoggedDuringTheRunAreWrittenOnClose() throws Exception {
    // The init file does not exist in the temporary folder, so the deal logs an IOException, and
    // one error_<digits>.log file is written when the window closes.
    run("debug-hand-initf:missing.txt", "--", "New Game");
    File[] logs = dir.toFile().listFiles((d, name) -> name.matches("error_\\d+\\.log"));
    assertEquals(1, logs.length);
    assertTrue(Files.readString(logs[0].toPath()).contains("IOException caught loading hand initialization file."));
  }
}
