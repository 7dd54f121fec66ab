/*
 * Builds the Game, Options, Network and Help menu bar. It lets the Bones frame tell which item
 * fired and switch items on and off. Every item reports to the parent as its action listener, and
 * the parent identifies the source through the is methods, which compare by reference. Check boxes
 * take their initial state from BonesProps.
 */
package bones;

import java.awt.event.KeyEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class BonesMenuMgr {

  private Bones parent;
  private BonesProps props;
  private JMenuBar mb;

  private JMenuItem miNewGame;
  private JMenuItem miDeal;
  private JMenuItem miAbout;
  private JMenuItem miHelp;
  private JMenuItem miChanges;

  private JCheckBoxMenuItem miWriteStats;
  private JCheckBoxMenuItem miAllowSplash;
  private JCheckBoxMenuItem miNelloForce;
  private JCheckBoxMenuItem miShowHands;
  private JCheckBoxMenuItem miQuitEarly;

  private JMenuItem miSettings;

  private JMenuItem miStartServer;
  private JMenuItem miStartClient;
  private JMenuItem miEndNetwork;


  /**
   * createMenu must run before initMenu, because initMenu sets states on the items that createMenu
   * builds.
   */
  public BonesMenuMgr(Bones parent, BonesProps props) {
    Log.stacktr(Log.ENTER, "BonesMenuMgr()");
    this.parent = parent;
    this.props = props;

    createMenu();
    initMenu();
    Log.stacktr(Log.EXIT, "BonesMenuMgr()");
  }

  public JMenuBar getMenuBar() {
    return mb;
  }

  /**
   * Re-applies three of the check box states and disables End network, so no network session can
   * be ended before one starts. Show hands and quit early take their state only from their
   * constructors.
   */
  private void initMenu() {
    Log.stacktr(Log.ENTER, "BonesMenuMgr.initMenu setting menu: " + props.getWriteStats());

    miWriteStats.setState( props.getWriteStats() );
    miAllowSplash.setState( props.getAllowSplash() );
    miNelloForce.setState( props.getNelloForce() );
    disableEndNetwork();
    Log.stacktr(Log.EXIT, "BonesMenuMgr.initMenu");
  }

  private void createMenu() {
    Log.stacktr(Log.ENTER, "BonesMenuMgr.createMenu");
    mb = new JMenuBar();

    mb.add(createGameMenu());
    mb.add(createOptionsMenu());
    mb.add(createNetworkMenu());
    mb.add(createHelpMenu());
    Log.stacktr(Log.EXIT, "BonesMenuMgr.createMenu");
  }

  private JMenu createGameMenu() {
    Log.stacktr(Log.ENTER_EXIT, "BonesMenuMgr: creating game menu");
    miNewGame = new JMenuItem("New Game");
    // The parent is registered as listener on every item, so Bones must be an ActionListener.
    miNewGame.addActionListener(parent);
    miNewGame.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0));

    miDeal = new JMenuItem("Deal");
    miDeal.addActionListener(parent);
    // Deal starts disabled until enableDeal is called. A modifier of 0 means the plain D key
    // triggers it.
    miDeal.setEnabled(false);
    miDeal.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, 0));

    JMenu menuGame = new JMenu("Game");
    menuGame.add(miNewGame);
    menuGame.addSeparator();
    menuGame.add(miDeal);

    menuGame.setMnemonic(KeyEvent.VK_G);
    return menuGame;
  }

  private JMenu createHelpMenu() {
    Log.stacktr(Log.ENTER_EXIT, "BonesMenuMgr: creating help menu");

    miAbout = new JMenuItem("About Bones...");
    miAbout.addActionListener(parent);

    miHelp = new JMenuItem("Help Document");
    miHelp.addActionListener(parent);
    miHelp.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));

    miChanges = new JMenuItem("Version History");
    miChanges.addActionListener(parent);

    JMenu menuHelp = new JMenu("Help");
    // The items appear in the order Help Document, Version History, About.
    menuHelp.add(miHelp);
    menuHelp.add(miChanges);
    menuHelp.add(miAbout);

    menuHelp.setMnemonic(KeyEvent.VK_H);
    return menuHelp;
  }

  private JMenu createOptionsMenu() {
    Log.stacktr(Log.ENTER_EXIT, "BonesMenuMgr: creating options menu");
    // Each check box starts from the matching property, checked when the property is true.
    miWriteStats = new JCheckBoxMenuItem("Output Statistics", props.getWriteStats());
    miWriteStats.addActionListener(parent);

    miAllowSplash = new JCheckBoxMenuItem("Allow Splash and Plunge bids", props.getAllowSplash());
    miAllowSplash.addActionListener(parent);

    miNelloForce = new JCheckBoxMenuItem("Nello as force bid only", props.getNelloForce());
    miNelloForce.addActionListener(parent);

    miShowHands = new JCheckBoxMenuItem("Show all hands at end of round", props.getShowHands());
    miShowHands.addActionListener(parent);

    miQuitEarly = new JCheckBoxMenuItem("Quit the round if a player will win remaining tricks", props.getQuitEarly());
    miQuitEarly.addActionListener(parent);

    miSettings = new JMenuItem("Game Settings...");
    miSettings.addActionListener(parent);

    JMenu menuOptions = new JMenu("Options");
    menuOptions.add(miWriteStats);
    menuOptions.add(miAllowSplash);
    menuOptions.add(miNelloForce);
    menuOptions.add(miShowHands);
    menuOptions.add(miQuitEarly);
    menuOptions.add(miSettings);
    menuOptions.setMnemonic(KeyEvent.VK_O);
    return menuOptions;
  }

  private JMenu createNetworkMenu() {
    Log.stacktr(Log.ENTER_EXIT, "BonesMenuMgr: creating network menu");
    miStartServer = new JMenuItem("Host network game");
    miStartServer.addActionListener(parent);

    miStartClient = new JMenuItem("Join network game");
    miStartClient.addActionListener(parent);

    miEndNetwork = new JMenuItem("End network game");
    miEndNetwork.addActionListener(parent);

    JMenu menuNetwork = new JMenu("Network");
    menuNetwork.add(miStartServer);
    menuNetwork.add(miStartClient);
    menuNetwork.addSeparator();
    menuNetwork.add(miEndNetwork);

    menuNetwork.setMnemonic(KeyEvent.VK_N);
    return menuNetwork;
  }

  /**
   * Resetting a game only disables Deal; New Game and the network items are left as they are.
   */
  public void doResetGame() {
    Log.stacktr(Log.ENTER, "BonesMenuMgr.doResetGame()");

  miDeal.setEnabled(false);

  Log.stacktr(Log.EXIT, "BonesMenuMgr.doResetGame()");
  }

  /**
   * Reference comparison means only this exact item matches. Null returns false, because the
   * fields are set during construction.
   */
  public boolean isNewGame(JMenuItem mi) {
    return mi==miNewGame;
  }

  public boolean isDeal(JMenuItem mi) {
    return mi==miDeal;
  }

  public void enableNew() {
    miNewGame.setEnabled(true);
  }

  public void disableNew() {
    miNewGame.setEnabled(false);
  }

  public void enableDeal() {
    miDeal.setEnabled(true);
  }

  public void disableDeal() {
    miDeal.setEnabled(false);
  }



  public boolean isWriteStats(JMenuItem mi) {
    return mi==miWriteStats;
  }

  public boolean isAllowSplash(JMenuItem mi) {
    return mi==miAllowSplash;
  }

  public boolean isNelloForce(JMenuItem mi) {
    return mi==miNelloForce;
  }

  public boolean isShowHands(JMenuItem mi) {
    return mi==miShowHands;
  }

  public boolean isQuitEarly(JMenuItem mi) {
    return mi==miQuitEarly;
  }

  public boolean isSettings(JMenuItem mi) {
    return mi==miSettings;
  }

  public boolean isStartServer(JMenuItem mi) {
    return mi==miStartServer;
  }

  public boolean isStartClient(JMenuItem mi) {
    return mi==miStartClient;
  }

  public boolean isEndNetwork(JMenuItem mi) {
    return mi==miEndNetwork;
  }

  /**
   * The server, client and end-network switches are independent; the caller must keep them
   * consistent with the network state.
   */
  public void enableServer() {
    miStartServer.setEnabled(true);
  }

  public void disableServer() {
    miStartServer.setEnabled(false);
  }

  public void enableClient() {
    miStartClient.setEnabled(true);
  }

  public void disableClient() {
    miStartClient.setEnabled(false);
  }

  public void enableEndNetwork() {
    miEndNetwork.setEnabled(true);
  }

  public void disableEndNetwork() {
    miEndNetwork.setEnabled(false);
  }

  public boolean isAbout(JMenuItem mi) {
    return mi==miAbout;
  }

  public boolean isChanges(JMenuItem mi) {
    return mi==miChanges;
  }

  public boolean isHelp(JMenuItem mi) {
    return mi==miHelp;
  }

}
