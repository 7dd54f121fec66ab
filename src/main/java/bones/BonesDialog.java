/*
 * Builds and shows the About, Help and Version History dialogs, each one a BonesDialog wrapping a
 * single panel. The private constructor leaves the three static show methods as the entry points.
 * The About box reports on an online version file that is fetched at most once per successful
 * lookup and cached in a static string. The Help and Version History dialogs parse text files read
 * from the running jar into trees of TreeElement nodes, which TreeDisplayPanel displays.
 */
package bones;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The About, Help and Version History dialogs.
 **/
public class BonesDialog extends JDialog {

  private Bones parent;

  /* The change log is read from the root of the jar file.
   */
  private static final String CHANGES_FILENAME = "changes.txt";


  /* We do the same thing with the help file
   */
  private static final String HELP_FILENAME = "bones.help";

  /**
   * The modal flag is true only for About, so showAbout blocks until that box closes, while the
   * Help and Version History dialogs return at once.
   */
  private BonesDialog(Bones parent, String title, JPanel panel, boolean modal) {
    super(parent, title, modal);

    // Add the GUI.
    this.parent = parent;
    getContentPane().add(panel);
    addWindowListener( new WindowRedirector(this) );
  }

  // Dialog boxes only come up as needed, so we might as well destroy them
  // when they are closed.
  public void exitForm(WindowEvent evt) {
    Log.debug(Log.DEBUG_STACKTR, "BonesDialog - destroying dialog " + getTitle());
    dispose();
  }

  /**
   * Builds a jar URL for bones.jpg at the jar root. Toolkit.getImage returns without loading the
   * pixels, so a missing entry usually does not throw here; a malformed URL is logged and null is
   * returned.
   */
  public static Image getBonesIcon() {
    Log.debug(Log.DEBUG_BASIC, "getBonesIcon");
    Image img = null;
    try {
      String iconName = "jar:file:" + Bones.JAR_FILE_NAME + "!/bones.jpg";
      img = Toolkit.getDefaultToolkit().getImage(new URL(iconName));
    }
    catch(Exception ex) {
      Log.error(ex.getMessage(), ex);
    }
    return img;
  }

  /**
   * Null means no notice yet. After a lookup it holds a notice text, or an empty string after a
   * not-found or other IO error. It stays null when the online version equals Bones.VERSION or the
   * file is empty, so the next About box looks it up again.
   */
  private static String LATEST_VERSION_STR = null;

  /**
   * Does nothing once a notice is cached. Otherwise it reads only the first line of the online
   * file, on the calling thread.
   */
  public static void findLatestVersion() {
    if(LATEST_VERSION_STR!=null) {
      Log.debug(Log.DEBUG_STACKTR, "latest version already found: " + LATEST_VERSION_STR);
      return ;
    }

    try {
      URL url = new URL("http://bones.example/version.txt");

      Log.debug(Log.DEBUG_BASIC, "File Opened: " + url.toString());
      URLConnection urlConnection = url.openConnection();
      BufferedReader br =
        new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

      String s;
      s = br.readLine();
      br.close();
      // Example: if the first line differs from Bones.VERSION, the notice becomes "Latest version
      // available: " followed by that line.
      if(s!=null && !s.equals(Bones.VERSION)) {
        LATEST_VERSION_STR = "Latest version available: " + s;
      }
    } catch (FileNotFoundException ex) {
      LATEST_VERSION_STR = "";
      Log.error("Unable to find version file online", ex);
    } catch (UnknownHostException ex) {
      LATEST_VERSION_STR = "[Unable to connect to find latest version.]";
      Log.warning("Unable to find version file online");
    } catch (IOException ex) {
      Log.error("IOException caught in BonesDialog.", ex);
      LATEST_VERSION_STR = "";
    }
  }

  /**
   * Creates About modal dialog.
   */
  public static void showAbout(Bones parent) {
    Log.debug(Log.DEBUG_STACKTR, "BonesDialog - creating About dialog");

    // The About box's version row is built from the cached notice, which may still be null or
    // empty when the label is created.
    if(LATEST_VERSION_STR == null) {
      findLatestVersion();
    }

    JPanel panel = new JPanel();
    // Fifteen rows, one for each label added below; the empty labels act as spacer rows.
    panel.setLayout(new GridLayout(15,1));
    panel.add(new JLabel("Bones v. " + Bones.VERSION));
    panel.add(new JLabel("the Dominos game of 42"));
    panel.add(new JLabel("by Jordan Vale"));
    panel.add(new JLabel(""));
    panel.add(new JLabel("Dedicated to my bud, S."));
    panel.add(new JLabel(""));
    panel.add(new JLabel(""));
    panel.add(new JLabel("Send comments to:"));
    panel.add(new JLabel("feedback@bones.example"));
    panel.add(new JLabel(""));
    panel.add(new JLabel(LATEST_VERSION_STR));
    panel.add(new JLabel("Get the latest version or submit bugs at:"));
    panel.add(new JLabel("http://bones.example/"));
    panel.add(new JLabel(""));
    panel.add(new JLabel("Thanks for enjoying it."));

    // Centres every label in the grid.
    final Component[] comps = panel.getComponents();
    for(int i = 0 ; i < comps.length ; i++) {
      if (comps[i] instanceof JLabel) {
        ( (JLabel) comps[i]).setHorizontalAlignment(SwingConstants.CENTER);
      }
    }

    BonesDialog dlg;
    dlg = new BonesDialog(parent, "About Bones", panel, true);
    dlg.setSize(260, 300);
    dlg.show();
  }


  public static void showHelp(Bones parent) {
    Log.debug(Log.DEBUG_STACKTR, "BonesDialog - creating Help dialog");
    // The help tree is rebuilt from the jar on every call.
    TreeDisplayPanel panel = new TreeDisplayPanel(getHelpRootNode());
    BonesDialog dlg = new BonesDialog(parent, "Bones Help", panel, false);
    dlg.setSize(500, 465);
    dlg.show();
  }

  public static void showChanges(Bones parent) {
    Log.debug(Log.DEBUG_STACKTR, "BonesDialog - creating Changes dialog");
    TreeDisplayPanel panel = new TreeDisplayPanel(getChangesRootNode());
    BonesDialog dlg = new BonesDialog(parent, "Version History", panel, false);
    dlg.setSize(500, 465);
    dlg.show();
  }

  /**
   * Parses the changes file by the first character of each trimmed line. '@' starts a version
   * under the root, '*' starts a major heading under that version, '+' starts a minor heading
   * under that major heading, and '-' adds an item to the minor heading's text. '{' and '}'
   * bracket a comment, and '[' and ']' bracket a main comment that is skipped. The str buffer only
   * collects a trace of the parse.
   */
  private static DefaultMutableTreeNode getChangesRootNode() {
    StringBuffer str = new StringBuffer("Bones Change Log.\n\n");

    DefaultMutableTreeNode rootNode =
      newNode("Bones Version History", null);

    DefaultMutableTreeNode versionNode = null;
    DefaultMutableTreeNode changeNode = null;
    DefaultMutableTreeNode lastChangeNode = null;

    try {
      final String changeURL = "jar:file:" + Bones.JAR_FILE_NAME + "!/"+CHANGES_FILENAME;
      URL url = new URL(changeURL);

      Log.debug(Log.DEBUG_BASIC, "File Opened: " + url.toString());
      JarURLConnection jarURLConn = (JarURLConnection)url.openConnection();
      BufferedReader br =
        new BufferedReader(new InputStreamReader(jarURLConn.getInputStream()));

      String s;
      boolean mainComment = true;
      boolean comment = false;
      boolean firstChange = true;
      boolean firstVersion = false;
      boolean firstMajor = false;
      boolean firstMinor = false;

      // A continue inside the switch below moves on to the next line of the file, not just out of
      // the switch.
      while( (s = br.readLine()) != null ) {
        // Blank lines are skipped before charAt(0) is read.
        if(s.trim().length()<=0) continue;

        switch (s.trim().charAt(0)) {

          case '@': //new version line
            if(!mainComment || comment) continue;

            str.append("\nNew version:" + s + "\n");
            // The marker and one separator character are dropped from the untrimmed line, so a
            // line shorter than two characters makes substring throw. Example: "@ 1.2 (fixes)"
            // gives the name "1.2 " and the text "1.2 (fixes)" followed by two newlines.
            versionNode = newNode(
              s.substring(2, s.indexOf('(') < 0 ? s.length() : s.indexOf('('))
              , s.substring(2) + "\n\n"
            );

            rootNode.add(versionNode);
            // A new version resets the heading flags, so '+' and '-' lines are refused until a new
            // '*' and '+' appear.
            firstVersion = true;
            firstMajor = false;
            firstMinor = false;
            firstChange = false;
            break;

          case '*': //major heading line
            if(!mainComment || comment) continue;

            str.append("\nMajor heading" + s + "\n");
            // A major heading before any version is only noted in the trace and then skipped.
            if(!firstVersion) {
              str.append("\n## Not in a version!\n");
              continue;
            }

            firstMinor = false;
            firstMajor = true;

            changeNode = newNode(s.substring(2), s.substring(2) + "\n");
            versionNode.add(changeNode);
            break;

          case '+': //minor heading line, nested under the major heading
            if(!mainComment || comment) continue;

            str.append("\nMinor heading" + s + "\n");
            // A minor heading needs a major heading in the current version.
            if(!firstMajor){
              str.append("\n## Not in a major heading!\n");
              continue;
            }
            firstMinor=true;
            lastChangeNode = newNode(s.substring(2), s.substring(2) + "\n");
            changeNode.add(lastChangeNode);
            break;

          case '-': //item of the current minor heading
            if(!mainComment || comment) continue;
            str.append("\nitem " + s + "\n");
            if(!firstMinor) {
              str.append("\n## Not in a minor heading!\n");
              continue;
            }

            // The item's text runs from after the marker up to the first '(' if there is one.
            // Example: "- Fixed bid (r12)" appends "Fixed bid " and a newline.
            int i = s.indexOf('(');
            if(i<0) i = s.length();
            getElement(lastChangeNode).append(s.substring(2, i)).append("\n");
            break;

          // Inside a main comment, comment brackets are ignored too.
          case '{':
            if(!mainComment) continue;

            comment = true;
            str.append("\nbegin comment" + s + "\n");

            break;

          case '}':
            if(!mainComment) continue;

            comment = false;

            str.append("\nend comment" + s + "\n");
            break;

          // Inside a comment, main comment brackets are ignored, so the two kinds of block do not
          // end each other.
          case '[':
            if(comment) continue;

            mainComment = false;
            str.append("\nBegin main comment: " + s + "\n");

            break;

          case ']':
            if(comment) continue;

            mainComment = true;
            str.append("\nEnd main comment" + s + "\n");

            break;

          default:
            if(!mainComment) continue;

            // Before the first version, plain lines become the root's text. Inside a comment after
            // a version, they become that version's text. Plain lines outside a comment after a
            // version reach only the trace.
            if(!comment || versionNode==null) {
              if(firstChange) {
                getElement(rootNode).append(s).append("\n\n");
              } else {
                str.append(s).append("\n");
              }
            } else {
              getElement(versionNode).append(s.trim()).append("\n\n");
            }
            break;
        } //end switch
      }
      br.close();
    } catch (IOException ex) {
      Log.error("Error opening " + CHANGES_FILENAME, ex);
    }

    return rootNode;
  }


  /**
   * Same scheme as the changes file with one marker. '@' starts a heading under the root, and any
   * other line becomes a paragraph of the current heading, or of the root before the first
   * heading.
   */
  private static DefaultMutableTreeNode getHelpRootNode() {

    StringBuffer str = new StringBuffer("Bones Help.\n\n");

    DefaultMutableTreeNode rootNode =
      newNode("Bones Help", null);

    DefaultMutableTreeNode headingNode = null;

    try {
      final String helpURL = "jar:file:" + Bones.JAR_FILE_NAME + "!/"+HELP_FILENAME;
      URL url = new URL(helpURL);

      Log.debug(Log.DEBUG_BASIC, "File Opened: " + url.toString());
      JarURLConnection jarURLConn = (JarURLConnection)url.openConnection();
      BufferedReader br =
        new BufferedReader(new InputStreamReader(jarURLConn.getInputStream()));

      String s;
      boolean firstChange = true;
      while( (s = br.readLine()) != null ) {
        if(s.trim().length()<=0) continue;

        switch (s.trim().charAt(0)) {

          case '@': //new heading line


            str.append("\nNew heading:" + s + "\n");
            headingNode = newNode(
              s.substring(2)
              , s.substring(2) + "\n\n"
            );

            rootNode.add(headingNode);
            firstChange = false;
            break;

          default:
            if(firstChange) {
              getElement(rootNode).append(s).append("\n\n");
            } else {
              getElement(headingNode).append(s).append("\n\n");
            }
            break;
        } //end switch
      }
      br.close();
    } catch (IOException ex) {
      Log.error("Error opening " + HELP_FILENAME, ex);
    }

    return rootNode;
  }

  /**
   * Every node built here holds a TreeElement as its user object, which lets getElement cast it
   * back.
   */
  private static DefaultMutableTreeNode newNode(String name, String text) {
    return new DefaultMutableTreeNode( new TreeElement(name, text) );
  }

  private static TreeElement getElement(DefaultMutableTreeNode node) {
    return (TreeElement)node.getUserObject();
  }


}
