/*
 * Opens the game window, clicks Help > About Bones... and returns the text of the dialog's label
 * that mentions "version". Each time, BonesDialog's static LATEST_VERSION_STR is set back to null
 * before the window opens. One test starts a small version server as a child process and routes
 * HTTP through it with the proxy properties. The other test runs without a proxy and expects the
 * text shown when the connection fails.
 */
package bones;

import static bones.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Help > About Bones... with the result of the version check. */
class AboutTest {

  /**
   * Returns null when no label in the dialog contains "version". Both windows are disposed before
   * returning, so the next call finds no leftover dialog.
   */
  String aboutLine() throws Exception {
    set(BonesDialog.class, "LATEST_VERSION_STR", null);
    Bones b = open();
    // The click is queued with invokeLater rather than run through onEdt, so this thread stays
    // free to poll for the dialog while it opens.
    SwingUtilities.invokeLater(() -> menuItem(b, "About Bones...").doClick());
    waitFor(() -> GameWindowTest.dialog("About Bones") != null, 10000);
    JDialog about = GameWindowTest.dialog("About Bones");
    JLabel line = find(about, JLabel.class, l -> l.getText() != null && l.getText().contains("version"));
    onEdt(about::dispose);
    onEdt(b::dispose);
    return line == null ? null : line.getText();
  }

  @Test
  void aboutShowsTheVersionTheServerOffers() throws Exception {
    File version = File.createTempFile("version", ".txt");
    // Only the first line, 2.1.0, appears in the expected label; the second line checks that the
    // rest of the file is not shown.
    Files.writeString(version.toPath(), "2.1.0\nrest is ignored\n");
    int port = freePort();
    // The stub is started through the single-file source launcher with a path relative to the
    // test's working folder, and is given the port and the version file.
    Process stub = new ProcessBuilder("java", "../stubs/VersionServer.java", "" + port, version.getPath())
        .redirectErrorStream(true).start();
    try {
      // Blocks until the stub prints its first line, so the About request is not sent before the
      // stub listens.
      assertTrue(new BufferedReader(new InputStreamReader(stub.getInputStream())).readLine().startsWith("Serving"));
      // These standard java.net properties send plain HTTP requests through the stub, whatever
      // host the game asks for.
      System.setProperty("http.proxyHost", "127.0.0.1");
      System.setProperty("http.proxyPort", "" + port);
      assertEquals("Latest version available: 2.1.0", aboutLine());
    } finally {
      System.clearProperty("http.proxyHost");
      System.clearProperty("http.proxyPort");
      stub.destroy();
    }
  }

  @Test
  void aboutSaysSoWhenTheHostIsUnknown() throws Exception {
    assertEquals("[Unable to connect to find latest version.]", aboutLine());
  }
}
