package bones;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/**
 * <p>Description: This is a swing implementation of the bones game using the 42 rules.
 * The program consists of all high level driver logic. Low level drawing/interface logic
 * is in PlayingFieldPanel. The rest of the domino abstraction mechanisms are in other
 * classes such as Domino, Hand and Trick.</p>
 */

public class Bones extends JFrame implements MouseListener, ActionListener {
  public final static String VERSION = "2.0.4";
  public final static String JAR_FILE_NAME = "Bones-2_0_4.jar";
  private final static String title = "Bones (42) v." + VERSION + " by Jane Doe";
  private final static String boneyardTitle = "Boneyard";
  private final static String graveyardTitle = "Graveyard";

  public static final int HANDLE_BID = 1;
  public static final int HANDLE_TRUMP = 2;
  public static final int HANDLE_PLAY = 3;
  public static final int HANDLE_BID_CLIENT = 4;
  public static final int HANDLE_TRUMP_CLIENT = 5;
  public static final int HANDLE_PLAY_CLIENT = 6;
  public static final int HANDLE_ROUND = 7;

  private Boneyard yard;
  private Graveyard grave;

  private final int THIS_WIDTH = 425;
  private final int NETWORK_WIDTH = THIS_WIDTH;
  private final int NETWORK_HEIGHT = 500;
  private final int THIS_HEIGHT = 610;

  /**
   * Adjustable delays
   */
  private static long DELAY_TRICK_END = 1000; //one second
  /**
   * This pause follows each AI bid and play, so moves can be followed on screen.
   */
  private static long DELAY_HAND_THINK = 500; //half a second

  private BonesProps props;
  private BonesMenuMgr mMgr;

  private PlayingFieldPanel playField;
  private HandDisplayPanel pnlHand;
  private ScorePanel pnlScore;
  private NetworkPanel networkPanel;
  private JSplitPane split;

  // Variables declaration
  private JLabel northLabel;
  private JLabel southLabel;
  private JLabel eastLabel;
  private JLabel westLabel;
  private JPanel pMain;
  private JFrame networkFrame;

  private Hand northHand;
  private Hand southHand;
  private Hand eastHand;
  private Hand westHand;

  private Trick currentTrick;

  private Hand currentHand;
  private boolean isMulti;
  private boolean isServer;

  private int weScore;
  private int theyScore;
  private int weMarks;
  private int theyMarks;
  private Hand dealer = null;
  private Hand lastBidder = null;

  private Domino currentPlay;

  // Bidding variables
  private Hand highbidder;
  /**
   * Indexed by seat number 1 to 4 (1 north, 2 south, 3 east, 4 west); index 0 is never used. A
   * value of -3 means no bid yet, -2 a pass, -4 a splash and -5 a plunge. Mark bids are stored as
   * 42 points per mark.
   */
  private int[] bids = new int[Domino.DominoOwner.MAX];
  private int numbids;
  private int bid;
  // Kept across the passes of getHighBidder, which return while a human's bid is awaited.
  private int specialType; // 0-none, 1-splash, 2-plunge
  private boolean isBidWinnerWe;

  public Bones() {
    Log.stacktr(Log.ENTER, "Bones()");
    setSize(THIS_WIDTH, THIS_HEIGHT);
    setTitle(title);
    BonesDialog.findLatestVersion(); //Check for new versions
    this.addWindowListener(new WindowRedirector(this));
    // Properties must be read before BonesMenuMgr is built, since it takes them.
    props = new BonesProps();
    props.read();
    yard = new Boneyard(this);

    mMgr = new BonesMenuMgr(this, props);
    this.setJMenuBar(mMgr.getMenuBar());

    initComponents();
    this.setIconImage(BonesDialog.getBonesIcon());
    // pnlScore only exists after initComponents has run.
    pnlScore.setText("Use the menu to\nstart a new game.");
    Log.stacktr(Log.EXIT, "Bones()");
  }

/**
 * Build the GUI elements and show them onscreen
 */
  private void initComponents() {
    Log.stacktr(Log.ENTER, "Bones.initComponents");

    pnlHand = new HandDisplayPanel(this); // Hand display and option buttons
    pnlScore = new ScorePanel(this); // Score and marks panel
    grave = new Graveyard(this); // Graveyard of played dominos
    grave.drawYard();
    // Hand reads the graveyard through a static reference, so it must be set before any hand
    // plays.
    Hand.setGraveYard(grave);
    playField = new PlayingFieldPanel(this); // Playing area
    PlayingFieldPanel.setTrickEndDelay(DELAY_TRICK_END);

    initLayout();
    Log.stacktr(Log.EXIT, "Bones.initComponents");
  }

/**
 * Build the frame GUI items and layout
 */
  private void initLayout() {
    //remove all components
    getContentPane().removeAll();
    Log.stacktr(Log.ENTER, "Bones.initLayout");

    JPanel panel = new JPanel();
    panel.setLayout(new GridLayout(2, 2)); //TWO_TWO GRID

    panel.add(pnlScore); //TWO_TWO NW
    panel.add(new JScrollPane(grave)); //TWO_TWO NE
    panel.add(new JScrollPane(pnlHand)); //TWO_TWO SW
    panel.add(playField); //TWO_TWO SE

    this.getContentPane().add(panel, BorderLayout.CENTER);
    Log.stacktr(Log.EXIT, "Bones.initLayout");
  }

/**
 * Display the network selection panel and init all network dependent fields
 * @param asServer boolean when true instantiates the network panel via a server
 * when false instantiates via a client
 */
  private void showNetworkPanel(boolean asServer) {
    Log.enable();
    networkPanel = new NetworkPanel(this, asServer);

    if (!asServer) { //only the server starts games and deals
      mMgr.disableNew();
      mMgr.disableDeal();
    }
    networkFrame = new JFrame();
    networkFrame.getContentPane().add(networkPanel);
    networkFrame.setSize(NETWORK_WIDTH, NETWORK_HEIGHT);
    networkFrame.show();
    networkFrame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        Log.debug(Log.DEBUG_BASIC, "Network:windowClosing");
        hideNetworkPanel();
      }
    });

    mMgr.enableEndNetwork();
    mMgr.disableServer();
    mMgr.disableClient();

    isMulti = true;
  }

/**
 * Dispose of the network frame, close network connections, re-enable the menu, set
 * the game to single player mode
 */
  final void hideNetworkPanel() {
    // Connections are closed before the frame goes away, and the menu is then returned to single
    // player state.
    networkPanel.disconnectAll();
    networkFrame.hide();
    networkFrame.dispose();

    mMgr.enableNew();
    mMgr.enableDeal();
    mMgr.disableEndNetwork();
    mMgr.enableServer();
    mMgr.enableClient();
    isMulti = false;
    isServer = false;
    southHand = null; // a joined window's hand came from its seat; resetRound makes South's again
  }

/**
 * <p>Totally clears all game information and sets all variables, labels,
 * and panels to init state.</p>
 */
  public void resetGame() {
    Log.stacktr(Log.ENTER, "Bones.resetGame");
    dealer = null;
    lastBidder = null;
    resetRound();
    weMarks = 0;
    theyMarks = 0;
    mMgr.doResetGame();
    pnlScore.clear();
    Log.stacktr(Log.EXIT, "Bones.resetGame");
  }

  /**
   * <p>RESETS ALL ROUND VARIABLES, fields and panels to init state.</p>
   */
  public void resetRound() {
    Log.stacktr(Log.ENTER, "Bones.resetRound");
    Log.debug(Log.DEBUG_STACKTR, "Resetting stack");
    Log.resetStackLevel();
    bid = 0;

    weScore = 0;
    theyScore = 0;

    highbidder = null;
    currentTrick = null;

    for (int index = 0; index < bids.length; index++)
      bids[index] = Domino.NULL_BID; //no bid made yet
    numbids = 0;
    specialType = 0;

    // Bidding starts with the hand clockwise after the dealer.
    lastBidder = dealer;

    pnlHand.clear();

    pnlScore.resetRound();
    playField.clearBoard();
    Domino.clearTrump();
    Hand.clearGraveYard();
    grave.clear();
    yard.resetAll();

    // Hands are created once and reset on later rounds. The number passed in is the seat number
    // used by bids, by the partner switch in doTrump and by getOwnerString.
    if (northHand == null) northHand = new Hand(Domino.DominoOwner.NORTH);
    else northHand.reset();

    if (southHand == null) southHand = new Hand(Domino.DominoOwner.SOUTH);
    else southHand.reset();

    if (eastHand == null) eastHand = new Hand(Domino.DominoOwner.EAST);
    else eastHand.reset();

    if (westHand == null) westHand = new Hand(Domino.DominoOwner.WEST);
    else westHand.reset();

    currentHand = null;
    // dealer is only null after resetGame. In single player north deals first, so east bids first;
    // in multiplayer south deals first, so west bids first.
    if (dealer == null) {
      if (isMulti)
        dealer = southHand;
      else
        dealer = northHand;
    }
    Log.stacktr(Log.EXIT, "Bones.resetRound");
  }

  /**
   * Adds to the score for the "we" side
   */
  public void addWeScore(int points) {
    weScore += points;
  }

  /**
   * Adds to the score for the "they" side
   */
  public void addTheyScore(int points) {
    theyScore += points;
  }

  /**
   * @return the current score for the "we" side
   */
  public int getWeScore() {
    return weScore;
  }

  /**
   * @return the current score for the "they" side
   */
  public int getTheyScore() {
    return theyScore;
  }

  /**
   * <p>PLAYS A ROUND: DEALS THE HANDS, SHOWS THEM AND STARTS THE BIDDING.</p>
   */

  private void playGame() {
    Log.stacktr(Log.ENTER, "Bones.playGame");
    mMgr.disableDeal();
    pnlScore.append("Shaking...\n");
    //DEAL AND SHOW CARDS
    pnlScore.append("\nYou are the South hand\n");

    // Each deal uses a fresh Boneyard, and the graveyard is bound to Hand again.
    yard = new Boneyard(this);
    Hand.setGraveYard(grave);

    pnlScore.setText("Dealing...\n");
    deal();
    showHands();

    //BIDDING AND TRUMP CHOICE
    pnlScore.setText("Bidding...\n");

    // A null currentHand makes doBidding look for a new high bidder.
    currentHand = null; //Execute the bidding for all 4 hands
    doBidding();
    Log.stacktr(Log.EXIT, "Bones.playGame");
  }

  /**
   * <p>DEALS ALL HANDS FROM THE BONEYARD AND SENDS THE REMOTE HANDS
   * TO THE CLIENTS WHEN NETWORKED</p>
   */
  private void deal() {
    Log.stacktr(Log.ENTER, "Bones.deal");
    BonesStats.newDeal();
    yard.initHands(northHand, southHand, eastHand, westHand);

    if (isMulti) {
      // In multiplayer only the server can reach deal, because a client's New and Deal items are
      // disabled. Dealing therefore marks this instance as the server.
      isServer = true;
      Log.debug(Log.DEBUG_FLOW, "Sending hands to clients");
      // South stays on the server; the other three hands go to the clients.
      networkPanel.sendHands(westHand, northHand, eastHand);
    }
    Log.stacktr(Log.EXIT, "Bones.deal");
  }

  /**
   * <p>DISPLAYS HANDS ONSCREEN  (calls overloaded method passing 'false')</p>
   * @see showHands(boolean)
   */
  private void showHands() {
    showHands(false);
  }

  /**
   * <p>DISPLAYS HANDS ONSCREEN, WITH CARDS
   * IF debug level is enabled, shows other hands as well.
   * USES the hand buttons for display<p>
   * @param forceShow if true then show other hands as well
   */
  private void showHands(boolean forceShow) {
    Log.stacktr(Log.ENTER, "Bones.showHands");

    int i = 0;
    if (!pnlHand.isEmpty())
      pnlHand.clear();

    Log.debug(Log.DEBUG_EXTRA, "south hand size:" + southHand.size());
    pnlHand.addHand("Your Hand", southHand);
    // Other hands are never shown on a client, which holds only its own hand.
    if ( (Log.isEnabled(Log.DEBUG_SHOW_ALL_HANDS) || forceShow) && (!isMulti || isServer)) {
      pnlHand.addHand("West Hand", westHand);
      pnlHand.addHand("North Hand", northHand);
      pnlHand.addHand("East Hand", eastHand);
    }
    Log.stacktr(Log.EXIT, "Bones.showHands");
  }

  /**
   * Set the score panel text to the string specified
   * @param text String to post to ScorePanel
   */
  public void setText(String text) {
    pnlScore.setText(text);
  }

  /**
   * Append the text specified to the score panel
   * @param text String to post to ScorePanel
   */
  public void append(String text) {
    pnlScore.append(text);
  }

/**
 * Do the bidding phase of each new round. Start with the next hand from the current
 * hand and continue until all 4 hands have bid.
 *
 */
  public void doBidding() {
    Log.stacktr(Log.ENTER, "Bones.doBidding");

    // doBidding is re-entered after every human bid. Keeping currentHand null until a high bidder
    // exists lets getHighBidder resume where it stopped and reuse the bids already recorded.
    if (currentHand == null) {
      currentHand = getHighBidder(); //Get bids and highbidder from all 4 hands

      if (currentHand == null) {
        Log.stacktr(Log.EXIT, "Bones.doBidding: no bidder, wait for action");
        return; //WAIT FOR ACTION
      }

      // North and south form the "we" team; east and west form the "they" team.
      isBidWinnerWe = (currentHand == southHand || currentHand == northHand);
    }

    if (!isMulti) {
      pnlScore.setBid(bid, isBidWinnerWe);
      pnlScore.append("\nHighest bidder is " + getHandStr(currentHand));
    }
    else //multiplayer is on
      networkPanel.sendBidComplete(bid, isBidWinnerWe, getHandStr(currentHand));

    Log.stacktr(Log.EXIT, "Bones.doBidding into doTrumpp()");
    doTrump();
  }

/**
 * Calculates trump
 */
  public void doTrump() {
    Log.stacktr(Log.ENTER, "Bones.doTrump");
    if (currentHand == southHand) {
      // A trump of -1 means unset. getTrump only posts the trump buttons, and handleTrumpSelection
      // calls doTrump again once a value is set.
      if (Domino.getTrump() == Domino.TRUMP_NOT_SET) { //trump not set yet
        if (isMulti && isServer)
          networkPanel.sendSystemMessage("Waiting for " + networkPanel.getPlayerName(currentHand.getOwner()) +
                                         " to choose a trump.");

        getTrump();
        return;
      }
    }
    else if (isMulti && networkPanel.isHuman(currentHand.getOwner())) {
      if (Domino.getTrump() == Domino.TRUMP_NOT_SET) {
        networkPanel.sendSystemMessage("Waiting for " + networkPanel.getPlayerName(currentHand.getOwner()) +
                                       " to choose a trump.");
        networkPanel.sendTrumpRequest(currentHand.getOwner());
        return;
      }
    }
    else {
      Domino.setTrump(currentHand.getTrumpChoice());
    }

    pnlScore.setTrump(Domino.getTrump());
    if (isMulti && isServer)
      networkPanel.sendTrumpUpdate(Domino.getTrump());

    // In nello the bidder's partner sits out the round. Seats 1 and 2 are partners, as are seats 3
    // and 4.
    if (Domino.isTrumpNello()) {
      int partnerSeat = 0;
      Log.debug(Log.DEBUG_FLOW, "Disabling partner of: " + Domino.getOwnerString(currentHand.getOwner()));
      switch (currentHand.getOwner()) {
        case Domino.DominoOwner.NORTH:
          southHand.disable();
          partnerSeat = Domino.DominoOwner.SOUTH;
          break;
        case Domino.DominoOwner.SOUTH:
          northHand.disable();
          partnerSeat = Domino.DominoOwner.NORTH;

          break;
        case Domino.DominoOwner.EAST:
          westHand.disable();
          partnerSeat = Domino.DominoOwner.WEST;
          break;
        case Domino.DominoOwner.WEST:
          eastHand.disable();
          partnerSeat = Domino.DominoOwner.EAST;
          break;
      }

      if (isMulti && networkPanel.isHuman(partnerSeat)) {
        Log.debug(Log.DEBUG_BASIC, "Sending disable command to: " +
                  networkPanel.getPlayerName(partnerSeat));
        networkPanel.sendDisable(partnerSeat);
      }
    }

    playField.clearBoard();
    // The frame is painted at once because play continues on this thread and may sleep before
    // Swing gets to repaint.
    paintComponents(this.getGraphics());

    Log.stacktr(Log.EXIT, "Bones.doTrump (into Bones.play)");
    play();
  }

  /**
   * Iterates through all hands and requests a bid from each. Returns null while
   * waiting for a human player's bid.
   * @return Hand reference to high bidder.
   */
  private Hand getHighBidder() {

    Log.stacktr(Log.ENTER, "Bones.getHighBidder()");
    Hand currhand = null;

    int bidSeat = -1;
    do {
      // The first bidder is the hand after lastBidder, which resetRound sets to the dealer. The
      // fallbacks start from the dealer and then from north, whose next hand is east.
      currhand = getNextHand(lastBidder);
      if (currhand == null) {
        Log.debug(Log.DEBUG_BASIC, "No current hand, getting next from dealer");
        currhand = getNextHand(dealer);
        if (currhand == null) {
          Log.warning("No current hand, getting East");
          currhand = getNextHand(northHand);
          if (currhand == null) {
            Log.error("Unable to find a current hand",
                      new BonesException("Unable to find a current hand"));
            pnlHand.clear();

            pnlScore.setText("Error finding current hand.\nPlease log a bug report");
            Log.stacktr(Log.EXIT, "Bones.getHighBidder - null return");
            return null;
          }
        }
      }
      int bidder = 0;
      int partner = 0;
      if (currhand == northHand) {
        bidder = Domino.DominoOwner.NORTH;
        partner = Domino.DominoOwner.SOUTH;
      }
      else if (currhand == eastHand) {
        bidder = Domino.DominoOwner.EAST;
        partner = Domino.DominoOwner.WEST;
      }
      else if (currhand == southHand) {
        bidder = Domino.DominoOwner.SOUTH;
        partner = Domino.DominoOwner.NORTH;
      }
      else {//west
        bidder = Domino.DominoOwner.WEST;
        partner = Domino.DominoOwner.EAST;
      }
      if (bidder == Domino.DominoOwner.SOUTH) { //this is the local player
        if (bids[bidder] == Domino.NULL_BID) {
          if (isMulti && isServer) {
            String pName;
            try {
              pName = networkPanel.getPlayerName(currhand.getOwner());
            }
            catch (NullPointerException ne) {
              pName = String.valueOf(bidder);
            }
            networkPanel.sendSystemMessage("Waiting for " + pName + " to bid.");
          }
          pnlScore.append("Select your bid\n");
          // getBidAmount only posts the bid buttons and always returns -3. This pass therefore
          // ends waiting, and the choice comes back through handleBidSelection.
          bids[bidder] = getBidAmount(bid, partner, numbids, currhand);
          Log.debug(Log.DEBUG_BASIC, "getBidAmount returned " + bids[bidder]);
        }
        else {
          Log.debug(Log.DEBUG_FLOW, "Bid found for local player [" + bids[bidder] + "]");
          repaint();
        }
      }
      else if (isMulti && networkPanel.isHuman(bidder)) { //handle client mode
        if (bids[bidder] == Domino.NULL_BID) {
          String pName;
          try {
            pName = networkPanel.getPlayerName(currhand.getOwner());
          }
          catch (NullPointerException ne) {
            pName = String.valueOf(bidder);
          }
          networkPanel.sendSystemMessage("Waiting for " + pName + " to bid.");
          networkPanel.sendBidRequest(bidder, bid, partner, numbids);
        }
        else {
          Log.debug(Log.DEBUG_FLOW, "Bid found for " +
                    Domino.getOwnerString(bidder) + " [" + bids[bidder] + "]. skipping");
          repaint();
        }
      }
      else bids[bidder] = currhand.bid(bid, partner, numbids);

      // Splash and plunge become 84 and 126, the values of a 2 and a 3 mark bid, so they compare
      // numerically against the other bids. specialType stays set for the rest of the round.
      if (bids[bidder] == Domino.SPLASH_BID) { //splash
        Log.debug(Log.DEBUG_BASIC, "Bid was splash");
        bids[bidder] = 84;
        specialType = 1;
      }
      if (bids[bidder] == Domino.PLUNGE_BID) { //plunge
        Log.debug(Log.DEBUG_BASIC, "Bid was plunge");
        bids[bidder] = 126;
        specialType = 2;
      }

      Log.debug(Log.DEBUG_BASIC, "got bid for " + getHandStr(currhand) + " at " + bids[bidder]);
      // With debug level 6 on in single player mode, every AI bid becomes a pass.
      if (Log.isEnabled(Log.DEBUG_AI_NO_BID) &&
          currhand != southHand && !isMulti) {
        Log.debug(Log.DEBUG_BASIC, "AI bid skipped due to command line option");
        bids[bidder] = Domino.PASS_BID; //pass
      }
      // setBid also writes the value back into bids for this seat. This works because each hand's
      // owner number equals its seat number.
      String bidDisplay = setBid(currhand.getOwner(), bids[bidder]);

      //don't output bid text in multiplayer mode
      if (!bidDisplay.equals("") && !isMulti)
        pnlScore.append(getHandStr(currhand) + " bids " + bidDisplay + "\n");
      if (isMulti && !bidDisplay.trim().equals("")) {
        networkPanel.sendBidUpdate(bidder, bidDisplay);
      }

      try { //pause for effect
        Thread.sleep(DELAY_HAND_THINK);
      }
      catch (InterruptedException ie) {}

      // Returning null here leaves lastBidder on the previous hand. The next call to getHighBidder
      // then restarts at this same seat and finds its bid once handleBidSelection or the network
      // has recorded it.
      if (bids[bidder] == Domino.NULL_BID) { //still waiting for this bid
        Log.stacktr(Log.EXIT, "Bones.getHighBidder - null bid return");
        return null;
      }
      // The comparison is strictly greater, so on equal bids the earlier bidder keeps the lead.
      // numbids counts only completed bids, never one still awaited.
      if (bids[bidder] > bid) {
        bid = bids[bidder];
        highbidder = currhand;
        bidSeat = bidder;
      }
      numbids++; //prepare for next bidder
      lastBidder = currhand;
    }
    while (currhand != dealer);
    // After a splash or plunge the trump choice passes two seats clockwise, to the high bidder's
    // partner. For example, a north high bidder steps to east and then to south.
    if (bid > 0 && specialType > 0) {
      highbidder = getNextHand(getNextHand(highbidder));
      String specType = "Plunge";
      if (specialType == 1) specType = "Splash";
      Log.debug(Log.DEBUG_BASIC, specType + " - to choose trump: " + getHandStr(highbidder));
      pnlScore.setText(specType + "!\nTrump choice goes to " + getHandStr(highbidder) + "\n");
      highbidder.forceBid();
    }
    else if (bid == 0) { //force
      Log.debug(Log.DEBUG_BASIC, "Force bid on " + getHandStr(currhand));
      pnlScore.setText("Force bid on\n" + getHandStr(currhand) + "\n");
      highbidder = dealer;
      bid = dealer.forceBid();
    }
    Log.stacktr(Log.EXIT, "Bones.getHighBidder()");
    return highbidder;
  }

  /**
   * Shows the bid options to the local player. The prompt tells the player
   * the bid is forced if the highest bid is under 30 and 3 hands have bid.
   * The selection arrives later through handleBidSelection.
   * @param highestbid int with current highest bid
   * @param partner int indicating the partner position
   * @param numbidsmade int indicating the number of bids completed
   * @param currhand Hand of who is currently bidding
   * @return int representing the bid (always -3, not set yet)
   */
  private int getBidAmount(int highestbid, int partner, int numbidsmade, Hand currhand) {
    Log.stacktr(Log.ENTER, "Bones.getBidAmount");
    String bidOptions[] = Domino.getBidNames(highestbid, numbidsmade, currhand,
                                             props.getAllowSplash());
    String prompt = "How much do you bid?";
    // The prompt changes for the fourth bidder when no earlier bid has reached 30.
    if (highestbid < 30 && numbidsmade >= 3)
      prompt = "You are forced to bid";
    pnlHand.setOptions(prompt, bidOptions, bidOptions[0], HANDLE_BID);
    paintComponents(this.getGraphics());
    repaint();
    Log.stacktr(Log.EXIT, "Bones.getBidAmount");
    return Domino.NULL_BID;
  }

  /**
   * Handles the bid chosen by the local player. A client sends it to the server,
   * otherwise the bidding continues.
   */
  public void handleBidSelection(Object option) {
    Log.stacktr(Log.ENTER, "Bones.handleBidSelection :" + option);
    if (option == null) {
      Log.stacktr(Log.EXIT, "Bones.handleBidSelection (user cancel)");
      return;
    }
    pnlHand.clearOptions(); //clears the bid option button panel
    int bidSelection = Domino.NULL_BID;
    String sOption = (String) option;
    // A label starting with a digit and a space is a mark bid worth 42 points per mark, so "2 "
    // becomes 84. Anything that is not a pass, plunge or splash must be a plain point number.
    if (option instanceof String) { //bid buttons are strings, bids 1-6 marks then pass, plunge, splash
      Log.debug(Log.DEBUG_BASIC, "Bones.handleBidSelection param: " + sOption);

      if (sOption.startsWith("1 ")) {
        bidSelection = 42;
      }
      else if (sOption.startsWith("2 ")) {
        bidSelection = 84;
      }
      else if (sOption.startsWith("3 ")) {
        bidSelection = 126;
      }
      else if (sOption.startsWith("4 ")) {
        bidSelection = 168;
      }
      else if (sOption.startsWith("5 ")) {
        bidSelection = 210;
      }
      else if (sOption.startsWith("6 ")) {
        bidSelection = 252;
      }
      else if (sOption.startsWith("Pa")) {
        bidSelection = Domino.PASS_BID;
      }
      else if (sOption.startsWith("Pl")) {
        bidSelection = Domino.PLUNGE_BID;
      }
      else if (sOption.startsWith("Sp")) {
        bidSelection = Domino.SPLASH_BID;
      }
      else { // numeric point bid
        try {
          bidSelection = Integer.parseInt(sOption);
        }
        catch (NumberFormatException nex) { //invalid value, bid stays not set
          Log.error("Invalid bid amount found", nex);
          bidSelection = Domino.NULL_BID;
        }
      }
    }
    else
      Log.error("Value returned to Bones.handleBidSelection not String!", new Exception());
    // The local player always sits in seat 2.
    bids[Domino.DominoOwner.SOUTH] = bidSelection;
    Log.debug(Log.DEBUG_BASIC, "handleBidSelection wrote bid: " + bidSelection);
    // A client only reports the bid to the server. The server, or a single player game, continues
    // the bidding at once.
    if (isMulti && !isServer) {
      networkPanel.sendBid(bidSelection);
      Log.stacktr(Log.EXIT, "Bones.handleBidSelection");
    }
    else {
      Log.stacktr(Log.EXIT, "Bones.handleBidSelection into doBidding");
      doBidding();
    }
  }

  /**
   * Ask for trump selection from the button panel
   */
  public void getTrump() {
    // The second argument must be computed the same way as in handleTrumpSelection. There the
    // names are matched by index against getTrumpValues.
    String[] trumpNames = Domino.getTrumpNames(bid, (numbids == 3 ||
        !props.getNelloForce()));
    pnlHand.setOptions("What's the trump?", trumpNames, trumpNames[0], HANDLE_TRUMP);

    Log.stacktr(Log.EXIT, "Bones.doBidding: Should see panel for trump");
    paintComponents(this.getGraphics());
  }

  /**
   * Handles the trump chosen by the local player. A client sends it to the server,
   * otherwise the trump phase continues.
   */
  public void handleTrumpSelection(Object option) {
    Log.stacktr(Log.ENTER, "Bones.handleTrumpSelection");
    if (option == null) {
      return;
    }
    pnlHand.clearOptions(); //clears the trump option button panel
    String trumpNames[] = Domino.getTrumpNames(bid, (numbids == 3 ||
        !props.getNelloForce()));
    int trumpVal[] = Domino.getTrumpValues(bid);

    // When no name matches, trump is set to -1, which makes doTrump ask the local player again.
    int trumpsetid = Domino.TRUMP_NOT_SET;
    for (int index = 0; index < trumpNames.length; index++) {
      if (option.equals(trumpNames[index])) {
        trumpsetid = trumpVal[index];
        break;
      }
    }
    Domino.setTrump(trumpsetid);
    Log.debug(Log.DEBUG_FLOW, "trumpsetid: " + Domino.getTrump());
    if (isMulti && !isServer) {//client
      networkPanel.sendTrump(option.toString());
      Log.stacktr(Log.EXIT, "Bones.handleTrumpSelection");
    }
    else {
      Log.stacktr(Log.EXIT, "Bones.handleTrumpSelection into doBidding");
      doTrump();
    }
  }

  /**
   * Handles the domino chosen by the local player. A client sends it to the server
   * and plays it from its hand, otherwise play continues.
   */
  public void handlePlaySelection(Object option) {
    Log.stacktr(Log.ENTER, "Bones.handlePlaySelection");
    if (option instanceof Domino) {
      currentPlay = (Domino) option;
      if (option == null) {
        Log.error("Null object passed to handlePlaySelection", new Exception());
      }
      pnlHand.clearOptions();

      if (isMulti && !isServer) {
        networkPanel.sendPlay(currentPlay);
        // The client removes the domino from its own hand here, so the hand shown next no longer
        // includes it.
        southHand.play(currentPlay);
        currentPlay = null;
        showHands(); //reveal remainder
      }
      else
        play();
    }
    else {
      Log.error("handleUserPlay received non-Domino:" + option.toString(),
                new Exception());
      pnlScore.setText(
          "An error occurred\nwhile handling your move.\nPlease see the About dialog and send a bug report.");
    }

    Log.stacktr(Log.EXIT, "Bones.handlePlaySelection");
  }

  /**
   * Reset the game by clearing the round variables and sending a ready
   * status to the server
   */
  public void handleResetRound() {
    resetRound();
    networkPanel.sendReady();
  }

  /**
   * Returns the local player's chosen domino if one is waiting, otherwise shows the
   * dominos that may be played and returns null, as a user choice is required to continue.
   * @return Domino the Domino already selected, or null
   */
  protected Domino getUserPlay(int lead) {
    Log.stacktr(Log.ENTER, "Bones.getUserPlay");
    // currentPlay is consumed once, so the same choice is never played twice.
    if (currentPlay != null) {
      Domino rval = currentPlay;
      currentPlay = null;
      Log.stacktr(Log.EXIT, "Found player\'s choice: " + rval.toString() +
                  ", skipping getUserPlay");
      return rval;
    }
    Domino[] possibleVals = null;
    // A lead of -1 means this hand leads. Otherwise it must follow the lead suit if it holds any,
    // and may play anything when it holds none.
    if (lead != -1) { //must follow the lead suit when possible
      Log.debug(Log.DEBUG_EXTRA, "lead is " + lead +
                (Domino.getTrump() == lead ? "(trump)" : ""));
      possibleVals = southHand.getAllInSuit(lead);
      Log.debug(Log.DEBUG_EXTRA, "possibleVals.size=" + possibleVals.length);
    }
    if (possibleVals == null || possibleVals.length < 1) {
      //Lead == -1 OR no selection found
      Log.debug(Log.DEBUG_FLOW, "Bones.getUserPlay: No list found, giving full list");
      possibleVals = new Domino[southHand.size()];
      for (int index = 0; index < possibleVals.length; index++)
        possibleVals[index] = southHand.get(index);
    }
    String probeText = "Choose a domino to play (" + possibleVals.length +
        ")";
    // Using possibleVals[0] requires south to hold at least one domino.
    pnlHand.setOptions(probeText, possibleVals, possibleVals[0], HANDLE_PLAY);
    paintComponents(this.getGraphics());
    Log.stacktr(Log.EXIT, "Bones.getUserPlay");
    return null;
  }

  /**
   * Get the hand that is clockwise from the specified hand
   * @param hand Hand contains the hand to use to find the next hand
   * @return Hand that is clockwise from
   */
  private Hand getNextHand(Hand hand) {
    // Clockwise order is south, west, north, east. Any other hand, null included, gives null.
    Hand returnHand = null;
    if (hand == southHand)
      returnHand = westHand;
    else if (hand == westHand)
      returnHand = northHand;
    else if (hand == northHand)
      returnHand = eastHand;
    else if (hand == eastHand)
      returnHand = southHand;
    else
      Log.debug(Log.DEBUG_BASIC,
                "Undefined hand parameter to Bones.getNextHand()");
    return returnHand;
  }

  /**
   * Get a String representation for each hand. On a server, human players are
   * named by their player name, else a simple position string is used.
   * @param hand Hand reference to get the name from
   * @return the hand as a string
   */
  private String getHandStr(Hand hand) {
    String returnStr = null;
    if (isMulti && isServer && networkPanel.isHuman(hand.getOwner())) {
      returnStr = networkPanel.getPlayerName(hand.getOwner());
    }
    else {
      if (hand == southHand)
        returnStr = Domino.getOwnerString(Domino.DominoOwner.SOUTH);
      else if (hand == westHand)
        returnStr = Domino.getOwnerString(Domino.DominoOwner.WEST);
      else if (hand == northHand)
        returnStr = Domino.getOwnerString(Domino.DominoOwner.NORTH);
      else if (hand == eastHand)
        returnStr = Domino.getOwnerString(Domino.DominoOwner.EAST);
    }
    return returnStr;
  }

  /**
   * Get a Hand reference when given a seat name, as Domino.getOwnerString gives it
   * @param handStr String containing hand to search for
   * @return Hand containing the hand found (or null if not found)
   */
  private Hand getHand(String handStr) {
    Hand returnHand = null;
    if (handStr.equals(Domino.getOwnerString(southHand.getOwner()))) {
      returnHand = southHand;
    }
    else if (handStr.equals(Domino.getOwnerString(westHand.getOwner()))) {
      returnHand = westHand;
    }
    else if (handStr.equals(Domino.getOwnerString(eastHand.getOwner()))) {
      returnHand = eastHand;
    }
    else if (handStr.equals(Domino.getOwnerString(northHand.getOwner()))) {
      returnHand = northHand;
    }
    return returnHand;
  }

  /**
   * <p>CHECKS FOR THE ROUND OVER SITUATION FOR THE BIDDING TEAM AND POSTS THE MARKS.</p>
   * @return String containing the reason for quitting, or null if play goes on
   */
  public String checkGameover() {
    Log.stacktr(Log.ENTER_EXIT, "Bones.checkGameover");
    Log.debug(Log.DEBUG_EXTRA, "bid is " + bid + " we: " + getWeScore() + " they: " +
              getTheyScore());

    return checkGameoverHelper(isBidWinnerWe);
  }

  /**
   * <p>SCORES FOR THE BIDDING TEAM GIVEN A BOOLEAN INDICATING WHICH TEAM.</p>
   * <p>FOR NELLO: ANY POINTS WON LOSE THE BID; A BIDDER WITH NO REMAINING
   * DOMINOS WINS IT.</p>
   * <p>FOR ALL OTHER BIDS: TAKING ALL 42 POINTS OR MAKING THE BID WINS. A MARK
   * BID IS LOST WHEN THE OTHER TEAM GETS ANY POINTS, A POINT BID WHEN THE OTHER
   * TEAM HAS ENOUGH POINTS TO SET IT. QUITTING EARLY IS CHECKED PER USER OPTION.</p>
   * @return String containing the reason for the winning or losing
   */

  private String checkGameoverHelper(boolean isWe) {
    Log.stacktr(Log.ENTER_EXIT, "Bones.checkGameoverHelper: " + "" + isWe);

    int scoreA = isWe ? getWeScore() : getTheyScore();
    int scoreB = !isWe ? getWeScore() : getTheyScore();
    String playAsStrA = isWe ? "You" : "They";

    Log.debug(Log.DEBUG_EXTRA, "scoreA: " + scoreA + " scoreB:" + scoreB);
    if (Domino.isTrumpNello()) {
      Log.debug(Log.DEBUG_FLOW, "cGH 1");
      if (scoreA > 0) {
        Log.debug(Log.DEBUG_FLOW, "cGH 1a");
        // Marks are bid / 42 with a minimum of one. A 2 mark bid of 84 is worth 2; a 30 point bid
        // is worth 1.
        if (isWe) theyMarks += Math.max(bid / 42, 1);
        else weMarks += Math.max(bid / 42, 1);
        return playAsStrA + " lose because\n" + playAsStrA + " won a trick.";
      }
      // without a high bidder, use whichever east/west hand is still playing
      Hand tryWinner = highbidder;
      if (tryWinner == null) {
        tryWinner = eastHand;
        if (tryWinner.isDisabled())
          tryWinner = westHand;
      }
      if (tryWinner.isEmpty()) {
        Log.debug(Log.DEBUG_FLOW, "cGH 1b");
        if (isWe) weMarks += Math.max(bid / 42, 1);
        else theyMarks += Math.max(bid / 42, 1);

        return playAsStrA + " win because\n" + playAsStrA + " took no\ntricks.";
      }
      Log.debug(Log.DEBUG_FLOW, "cGH 1c");
      return null;
    }

    // 42 is every point in a round, so taking all of it wins whatever the bid.
    if (scoreA == 42) {
      Log.debug(Log.DEBUG_FLOW, "cGH 2");
      if (isWe) weMarks += Math.max(bid / 42, 1);
      else theyMarks += Math.max(bid / 42, 1);
      return playAsStrA + " win because\n" + playAsStrA + " took all the\ntricks.";
    }

    if (scoreA < bid) {
      Log.debug(Log.DEBUG_FLOW, "cGH 3");
      // Bids above 41 are mark bids, which are lost as soon as the other team scores any point.
      if (bid > 41) { // mark bids need every point
        Log.debug(Log.DEBUG_FLOW, "cGH 3a");
        if (scoreB > 0) {
          if (isWe) theyMarks += Math.max(bid / 42, 1);
          else weMarks += Math.max(bid / 42, 1);
          return playAsStrA + " lose because\n" + playAsStrA + " lost a trick.";
        }
        return null;
      }
      // if the other team has enough for our bid and we cannot get enough then we lose
      else {
        Log.debug(Log.DEBUG_FLOW, "cGH 3b");
        // A point bid is set once the points still available cannot reach it. With a bid of 30 and
        // scoreB of 13, at most 29 remain.
        if (42 - scoreB < bid) {
          Log.debug(Log.DEBUG_FLOW, "cGH 3b1");
          Log.debug(Log.DEBUG_BASIC, "42-scoreB: " + (42 - scoreB));
          // A set point bid always costs exactly one mark.
          if (isWe) theyMarks += 1;
          else weMarks += 1;
          return playAsStrA + " lose because\n" + playAsStrA + " lost enough points\nto get set.";
        }
        Log.debug(Log.DEBUG_FLOW, "cGH 3b2");
      }
    }

    else {
      Log.debug(Log.DEBUG_FLOW, "cGH 4");
      if (isWe) weMarks += Math.max(bid / 42, 1);
      else theyMarks += Math.max(bid / 42, 1);
      return playAsStrA + " win because\n" + playAsStrA + " made the bid.";
    }
    Hand tryWinner = this.checkGameoverEarly();
    if (tryWinner != null) {
      if (isWe == (tryWinner == northHand || tryWinner == southHand)) {
        if (isWe) weMarks++;
        else theyMarks++;
        return playAsStrA + " win because\n" + getHandStr(tryWinner) +
            " takes the remaining\ntricks and points.";
      }
    }
    Log.debug(Log.DEBUG_FLOW, "cGH 5");
    return null;
  }

  /**
   * This is the hand iterator method, takes the quit early property into account.
   * Then iterates through all hands and returns the Hand that wins the rest of the tricks.
   * @return Hand for who wins the rest of the tricks
   */
  private Hand checkGameoverEarly() {
    // The method only looks ahead when the quit early option is on.
    if (!props.getQuitEarly()) return null;
    Hand firsthand = southHand;
    Hand currhand = firsthand;
    // Each of the four hands is visited once, starting with south. The first one that will win
    // every remaining trick is returned.
    do {
      if (currhand.willWinRemaining()) {
        return currhand;
      }
      currhand = getNextHand(currhand);
      if (currhand == firsthand)
        currhand = null;
    }
    while (currhand != null);
    return null;
  }

  /**
   * Adds to the playfield and to the current trick, starting a new trick when needed.
   * @param owner int showing who is adding the new card to the board
   * @param domino Domino reference to the domino the hand chose to play
   */
  public void updatePlay(int owner, Domino domino) {
    Log.stacktr(Log.ENTER, "Bones.updatePlay: pl:" + Domino.getOwnerString(owner) +
                " d:" + domino);
    if (domino == null) {
      BonesException bone = new BonesException(
          "Null domino passed to Bones.updatePlay");
      Log.error(bone.getMessage(), bone);
      pnlScore.setText("");
      return;
    }
    domino.setOwner(owner);
    playField.doDraw(owner, domino);

    //IMPLIED TRICK FUNCTIONALITY
    if (currentTrick == null) {
      Log.debug(Log.DEBUG_FLOW, (isServer ? "Server" : "Client") + " creted new trick");
      currentTrick = new Trick(domino);
      pnlScore.setLead(currentTrick.getLeadSuit());
    }
    else {
      try {
        currentTrick.add(domino);
      }
      catch (TrickException tex) {
        Log.error(tex.getMessage(), tex);
        pnlScore.setText(
            "A critical error\noccurred.\nPlease log a bug\nreport including the\ninformation in the error log.");
        return;
      }
    }

    showHands();
    grave.setPlayed(domino);
    repaint();
    Log.debug(Log.DEBUG_BASIC, "currentTrick(post): " + currentTrick.toString());
    Log.stacktr(Log.EXIT, "Bones.updatePlay");
  }

  /**
   * @param trick Trick which contains the trick that has been completed
   */
  public void updateTrick(Trick trick) {
    showHands();
    playField.doClearWinner(trick);
    Log.stacktr(Log.ENTER_EXIT, "Bones.updateTrick");
    grave.add(trick);
    pnlScore.setScores(getWeScore(), getTheyScore());
    pnlScore.setLead(-1);
    // A null currentTrick tells updatePlay and play that the next domino leads a new trick.
    currentTrick = null;
    repaint();
  }

  /**
   * <p>ASKS THE HANDS TO PLAY DOMINOS AND LOOPS UNTIL THE ROUND IS DECIDED OR ALL 7
   * TRICKS HAVE BEEN PLAYED. CHECKS FOR THE ROUND OVER CONDITION AFTER EACH TRICK.</p>
   * <p>USES currentTrick TO KEEP TRACK OF TRICK PLAY, SO PLAY CAN RESUME IN THE
   * MIDDLE OF A TRICK WHEN WAITING FOR A HUMAN PLAYER.</p>
   * <p>DISABLED HANDS ARE SKIPPED.</p>
   */
  private void play() {
    Log.stacktr(Log.ENTER, "Bones.play\ncurrhand " + getHandStr(currentHand) + "\n");
    int loopTricks = 0;
    String gameoverreason = null;
    // Play ends after 7 tricks, or as soon as checkGameover gives a reason.
    while (gameoverreason == null && grave.getTricksDone() < 7) {
      loopTricks = grave.getTricksDone();
      Log.debug(Log.DEBUG_FLOW, "tricksdone: " + loopTricks + "\n");
      if (currentTrick == null) {
        Log.debug(Log.DEBUG_BASIC, "Trick " + (grave.getTricksDone() + 1));
      }
      Domino pPlay = null; //the domino that the hand wants to play
      // A disabled hand's turn is counted through addPlay, so a nello trick can still fill.
      do { //DO hands play until the trick is full
        if (!currentHand.isDisabled()) {
          Log.debug(Log.DEBUG_EXTRA, "playsleft in current trick: " +
                    (currentTrick == null ? 4 : currentTrick.getPlaysLeft()) +
                    "\n");

          if (currentHand == southHand) {
            pPlay = getUserPlay(currentTrick == null ? -1 :
                                currentTrick.getLeadSuit());
            if (pPlay == null) {//no play yet, just return
              if (isMulti && isServer) {
                networkPanel.sendSystemMessage("Waiting for " +
                                               networkPanel.getPlayerName(currentHand. getOwner()) +
                                               " to play.");
              }
              pnlScore.setText("It's your turn.");

              // Play stops here until the local choice arrives. handlePlaySelection or setPlay
              // then calls play again, which resumes with currentHand and currentTrick unchanged,
              // and getUserPlay returns the stored domino.
              return;
            }
            currentHand.play(pPlay);
          }
          else if (isMulti && networkPanel.isHuman(currentHand.getOwner())) { //handle client mode
            /* for networked client, use whatever is in currentPlay, else this is the
             * first time. Post state to the client then exit. */
            pPlay = currentPlay;
            currentPlay = null;
            if (pPlay != null) // the client's domino arrives as a copy; take the seat's own one out
              pPlay = currentHand.play(Boneyard.BONES[pPlay.getTop()][pPlay.getBottom()]);
            if (pPlay == null) {
              networkPanel.sendSystemMessage("Waiting for " +
                                             networkPanel.getPlayerName(currentHand.getOwner()) +
                                             " to play.");
              networkPanel.sendPlayRequest(currentHand.getOwner(),
                                           (currentTrick == null ? -1 :
                  currentTrick.getLeadSuit()));
              // The server also returns for a remote human. Play resumes through setPlay, with the
              // client's domino in currentPlay.
              return;
            }
          }
          else {
            if (currentTrick == null)
              pPlay = currentHand.lead();
            else
              pPlay = currentHand.think(currentTrick);

            try { //pause for effect
              Thread.sleep(DELAY_HAND_THINK);
            }
            catch (InterruptedException ie) {}
          }

          if (pPlay == null) {
            Log.error("Error in Bones.play: null Domino found", new Exception());
            return;
          }

          updatePlay(currentHand.getOwner(), pPlay);
          if (isMulti && isServer) { //Update other clients
            networkPanel.sendPlayUpdate(currentHand.getOwner(), pPlay);
          }
        }
        else {
          Log.debug(Log.DEBUG_FLOW, "Bones.play: disabled currhand " +
                    getHandStr(currentHand));
          currentTrick.addPlay(); //count the disabled hand's turn as played
        }
        currentHand = getNextHand(currentHand);
      }
      while (!currentTrick.isFull());

      // The trick winner leads the next trick. The owner number is turned back into a Hand through
      // its seat name, which getHand compares against Domino.getOwnerString.
      currentHand = getHand(Domino.getOwnerString(currentTrick.getWinner()));
      if (isMulti && isServer)
        networkPanel.sendTrick(currentTrick);

      /* note that trick is cleared to NULL in this method call */
      updateTrick(currentTrick);
      gameoverreason = checkGameover();
      Log.debug(Log.DEBUG_BASIC, "Bones.play: checkGameover returned: " + gameoverreason);
    }
    doGameOver(gameoverreason);
    showHands(props.getShowHands());
    pnlScore.setMarks(weMarks, theyMarks);
    if (isMulti)
      networkPanel.sendGameOver();
    Log.stacktr(Log.EXIT, "Bones.play");
  }

  public void doGameOver(String gameoverReason) {
    Log.stacktr(Log.ENTER, "Bones.doGameOver");
    // A game ends when either team reaches 7 marks.
    if (weMarks < 7 && theyMarks < 7) { //continue
      pnlScore.setText("Round over\n" + gameoverReason);
      if (!isMulti) {
        pnlScore.append("\n\nSelect Deal from\nthe menu to continue.");
        mMgr.enableDeal();
        // In multiplayer the dealer moves in clientsReady instead, once all clients have checked
        // in.
        dealer = getNextHand(dealer);
      }
      if (isMulti && isServer)
        networkPanel.sendSystemMessage(
            "Round over. Waiting for clients to continue.");
    }
    else { //done, mark should be posted already
      pnlScore.setText("Game over\n" + gameoverReason);
      if (!isMulti || isServer) //skip if mult and !server
        pnlScore.append("\n\nSelect New Game\nfrom the menu\nto continue.");
      if (isMulti && isServer)
        networkPanel.sendSystemMessage("Game Over, Waiting for " +
                                       networkPanel.getPlayerName(southHand. getOwner()) + " to start the next game.");
    }
    Log.stacktr(Log.EXIT, "Bones.doGameOver");
  }

  public void clientsReady() {
    Log.stacktr(Log.ENTER_EXIT, "Bones.clientsReady");
    if (isMulti && isServer) {
      networkPanel.sendSystemMessage(
          "All clients are checked in. Waiting for " +
          networkPanel.getPlayerName(southHand.getOwner()) +
          " to start the next round.");
      pnlScore.append("\n\nSelect Deal from\nthe menu to continue.");
      mMgr.enableDeal();
      dealer = getNextHand(dealer);
    }
  }

  public void setHand(Hand hand) {
    southHand = hand;
    if (southHand != null)
      Log.debug(Log.DEBUG_BASIC,
                "Client got hand: " + southHand.toString());
    showHands();
    pnlScore.setText("Game started\nBidding...");
  }

  /**
   * Draws a bid on the playing field; the server skips the drawing.
   */
  public String setBid(int seat, String bid) {
    // The server skips drawing; a client or single player game draws the bid.
    if (isServer) {
      return bid;
    }
    playField.doDraw(seat, bid);
    paintComponents(this.getGraphics());
    return bid;
  }

  /**
   * Records a bid for the seat and draws its display text.
   */
  public String setBid(int seat, int bid) {
    String returnString = "" + bid;
    if (bid == Domino.PASS_BID)
      returnString = "Pass";
    else if (bid == Domino.NULL_BID)
      returnString = "";
    else if (bid == Domino.SPLASH_BID)
      returnString = "Splash";
    else if (bid == Domino.PLUNGE_BID)
      returnString = "Plunge";

    bids[seat] = bid;
    playField.doDraw(seat, returnString);
    paintComponents(this.getGraphics());
    Log.stacktr(Log.ENTER_EXIT, "bones.setBid(int,int)");
    return returnString;
  }

  /**
   * Called for a client to get bid input selection for the south hand.
   */
  public void requestBid(int highestBid, int partner, int numbids) {
    getBidAmount(highestBid, partner, numbids, southHand);
  }

  public void setBidComplete(int newBid, boolean isBidWinnerWe, String hand) {
    bid = newBid;
    this.isBidWinnerWe = isBidWinnerWe;
    pnlScore.setBid(newBid, this.isBidWinnerWe);
    pnlScore.append("\nHighest bidder is " + hand);
    paintComponents(this.getGraphics());
    Log.stacktr(Log.ENTER_EXIT, "bones.setBidComplete");
  }

  public void setTrump(int trump) {
    Log.stacktr(Log.ENTER_EXIT, "Bones.setTrump(" + trump + ")");
    pnlScore.setTrump(trump);
    Domino.setTrump(trump);
    playField.clearBoard();
    paintComponents(this.getGraphics());
  }

  public void disableHand() {
    pnlScore.append(
        "\nYour partner went nello.\nYou will not play this round.");
    southHand.disable();
  }

  public void setPlay(Domino domino) {
    currentPlay = domino; //picked up by play()
    play();
  }

  public void setMarks() {
    pnlScore.setMarks(weMarks, theyMarks);
    paintComponents(this.getGraphics());
  }

  public void clientReset() {
    pnlHand.setContinue();
    southHand.reset();
  }

  //REQUIRED INTERFACES
  public void mouseClicked(MouseEvent mouseEvent) {
    if (mouseEvent.getClickCount() == 2)
      Log.debug(Log.DEBUG_GUI, "Bones.mouseClicked: You double clicked.");
    else
      Log.debug(Log.DEBUG_GUI, "Bones.mouseClicked: You clicked.");
  }

  public void mousePressed(MouseEvent mouseEvent) {}

  public void mouseReleased(MouseEvent mouseEvent) {}

  public void mouseEntered(MouseEvent mouseEvent) {}

  public void mouseExited(MouseEvent mouseEvent) {}

  //Exit the Application
  public void exitForm(WindowEvent evt) {
    Log.stacktr(Log.ENTER, "Bones.exitForm - exiting program");
    // Settings are always saved on exit; stats are written only when that option is on.
    if (props.getWriteStats()) {
      BonesStats.write();
    }
    props.write();
    Log.writeErrors();
    this.dispose();
    Log.stacktr(Log.EXIT, "Bones.exitForm - cleaned up, exiting game");
    System.exit(0);
  }

  public void windowActivated() {
  }

  /**
   * Any exception from a menu action is logged here, so it never propagates out of the event
   * handler.
   */
  public void actionPerformed(ActionEvent e) {
    Log.stacktr(Log.ENTER, "Bones.actionPerformed");
    try {
      Object source = e.getSource();
      if (source instanceof JCheckBoxMenuItem) { //Checkbox Menu
        Log.debug(Log.DEBUG_FLOW, "jcb menu item");
        JCheckBoxMenuItem mItem = (JCheckBoxMenuItem) source;
        if (mMgr.isWriteStats(mItem)) {
          Log.debug(Log.DEBUG_FLOW,
                    "set write stats: " + String.valueOf(mItem.getState()));
          props.setWriteStats(mItem.getState());
        }
        else if (mMgr.isAllowSplash(mItem)) {
          Log.debug(Log.DEBUG_FLOW,
                    "set allow splash: " + String.valueOf(mItem.getState()));
          props.setAllowSplash(mItem.getState());
        }
        else if (mMgr.isNelloForce(mItem)) {
          Log.debug(Log.DEBUG_FLOW,
                    "set nello force: " + String.valueOf(mItem.getState()));
          props.setNelloForce(mItem.getState());
        }
        else if (mMgr.isShowHands(mItem)) {
          Log.debug(Log.DEBUG_FLOW,
                    "set show hands: " + String.valueOf(mItem.getState()));
          props.setShowHands(mItem.getState());
        }
        else if (mMgr.isQuitEarly(mItem)) {
          Log.debug(Log.DEBUG_FLOW,
                    "set quit early: " + String.valueOf(mItem.getState()));
          props.setQuitEarly(mItem.getState());
        }
      }
      else if (source instanceof JMenuItem) { //Regular Menu
        JMenuItem menuItem = (JMenuItem) source;
        if (mMgr.isNewGame(menuItem)) {
          Log.debug(Log.DEBUG_BASIC, "New Game menu item selected");
          // A new game clears marks and the dealer before dealing. Deal keeps them and clears only
          // the round.
          resetGame();
          playGame();
        }
        else if (mMgr.isDeal(menuItem)) {
          Log.debug(Log.DEBUG_BASIC, "Dealing new game");
          resetRound();
          playGame();
        }
        else if (mMgr.isAbout(menuItem)) {
          BonesDialog.showAbout(this);
        }
        else if (mMgr.isHelp(menuItem)) {
          BonesDialog.showHelp(this);
        }
        else if (mMgr.isChanges(menuItem)) {
          Log.debug(Log.DEBUG_FLOW, "Changes menu item selected.");
          BonesDialog.showChanges(this);
        }
        else if (mMgr.isSettings(menuItem)) {
          Log.debug(Log.DEBUG_BASIC, "Opening options");
          new BonesOptionsDialog(this);
          Log.debug(Log.DEBUG_BASIC, "Back from opening options");
        }
        else if (mMgr.isStartServer(menuItem) ||
                 mMgr.isStartClient(menuItem)) {
          showNetworkPanel(mMgr.isStartServer(menuItem));
        }
        else if (mMgr.isEndNetwork(menuItem)) {
          hideNetworkPanel();
        }
        Log.debug(Log.DEBUG_FLOW, "Bones menuitem selected");
      }
      else {
        Log.error("Unhandled action on: " + source.getClass().getName(),
                  new Exception());
      }
    }
    catch (Exception xcp) {
      Log.error("Unspecified Exception caught in Bones main thread", xcp);
    }
    Log.stacktr(Log.EXIT, "Bones.actionPerformed\n");
  }

  public static void main(String[] args) {
    // each argument is a debug flag
    for (int index = 0; index < args.length; index++) {
      // Blank arguments are ignored. --helpdebug prints the flag list and returns before any
      // window opens.
      if (!args[index].trim().equals("")) {
        if (args[index].equals("--helpdebug")) {
          System.out.println("Debug flags:");
          for (int index2 = 0; index2 < Log.DEBUG_STRS.length; index2++)
            System.out.println(Log.DEBUG_STRS[index2]);
          System.out.println(Log.getDebugHelp());
          return;
        }
        boolean debugFlagFound = false;
        for (int index2 = 0; index2 < Log.DEBUG_STRS.length; index2++) {
          // The prefix match lets a flag carry extra text after its name; the whole argument is
          // passed to Log.addDebug.
          if (args[index].equals(Log.DEBUG_STRS[index2]) ||
              args[index].startsWith(Log.DEBUG_STRS[index2])) {
            Log.addDebug(args[index]);
            debugFlagFound = true;
            break;
          }
        }
        if (!debugFlagFound) {
          System.out.println("\nInvalid debug flag found: \'" + args[index] +
                             "\'");
        }
      }
    }
    Bones bones = new Bones();
    bones.show();
  }

}
