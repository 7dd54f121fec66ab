package bones;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.Enumeration;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Graveyard records the played tricks and dominoes, and who followed suit, and draws the tricks.
 */
public class Graveyard extends JPanel {
	// ------------------- CONSTANTS and VARIABLES --------------------
	public final static int FOLLOWED  =  1;
	public final static int NO_FOLLOW =  0;
	public final static int UNDEFINED = -1;
	/**  Size of dominoes in the graveyard areas.*/
	private Dimension smallSize = Domino.smallSize;
	/**  Tricks in the graveyard; theirs fill from the start, ours from the end.*/
	private Trick tricks[];
	/**  Domino base object.*/
	private Bones parent;
	/**  Who followed suit, based on the suit of the lead domino.*/
	private int[][] playerFollowedSuit;
	/**  Which dominoes have been played.*/
	private boolean[][] isPlayedAry;
	/**  Number of tricks played.*/
	private int tricksPlayed;

	// ------------------- CONSTRUCTORS --------------------
	/**  Constructor to allow parent to be pointed to.*/
	public Graveyard(Bones parent){
		this.parent = parent;
		this.isPlayedAry = new boolean[7][7];
		this.setLayout(new GridLayout(11,1));
		// Rows are owner numbers 0 to MAX-1 and columns are lead suits 0 to 7; every cell starts
		// as UNDEFINED.
		playerFollowedSuit = new int[Domino.DominoOwner.MAX][7+1];
		this.reset();
	}
	
	// ------------------- METHODS --------------------
	
	/**  Clears the graveyard.*/
	public void clear(){
		this.reset();
		removeAll();
		drawYard();
	}
	/**  Resets the graveyard.*/
	public void reset(){
		// Eight slots hold at most seven tricks, since add rejects an eighth, so the scan from
		// either end always finds a free slot. Their tricks fill from index 0 and ours from index
		// 7.
		tricks = new Trick[8];
		tricksPlayed = 0;
		for (int index = 0 ; index < isPlayedAry.length ; index++){
			for (int index2 = 0 ; index2 < isPlayedAry[index].length ; index2++){
				isPlayedAry[index][index2] = false;
			}
		}
		for (int index = 0 ; index < playerFollowedSuit.length ; index++){
			for (int index2 = 0 ; index2 < playerFollowedSuit[index].length ; index2++){
				playerFollowedSuit[index][index2] = UNDEFINED;
			}
		}
	}
	
	/**  
	 * Adds a completed trick, marking its dominoes as played and crediting its points
	 * to the winning side.
	 */ 
	public void add(Trick newTrick){
		// A hand holds seven tricks; an eighth is logged and dropped.
		if (tricksPlayed > 6){
			Log.error("Too many tricks played in graveyard",new Exception());
			return;
		}
		// record each domino as played
		Enumeration plays = newTrick.elements();
		while (plays.hasMoreElements()){
			Domino dom = (Domino)plays.nextElement();
			if (dom != null){
				setPlayed(dom.getTop(),dom.getBottom());
			}
		}
		// place it where it belongs
		if (newTrick.getWinner() == Domino.DominoOwner.NORTH || newTrick.getWinner() == Domino.DominoOwner.SOUTH){
			parent.addWeScore(newTrick.getPoints());
			int x = tricks.length-1;
			for ( ; x >= 0 && tricks[x] != null ; x--){};
			tricks[x] = newTrick;
		} else {
			parent.addTheyScore(newTrick.getPoints());
			int x = 0;
			for ( ; x < tricks.length && tricks[x] != null ; x++){}
			tricks[x] = newTrick;
		}
		tricksPlayed++;
		setSuitFollowers(newTrick);
		drawYard();
	}
	
	/**  Records who followed suit, for this hand and trick.*/
	private void setSuitFollowers(Trick newTrick){
		int leadDominoSuit = newTrick.getLeadSuit();
		for (int index = 0 ; index < Domino.DominoOwner.MAX ; index++){
			if (newTrick.getPlay(index) != null){
				playerFollowedSuit[index][leadDominoSuit] =
					newTrick.getPlay(index).isSuit(leadDominoSuit) ?
						FOLLOWED :
						NO_FOLLOW ;
			}
		}
	}
	
	/** Function returns the number of tricks that the graveyard has recorded. */
	public int getTricksDone(){
		return tricksPlayed;
	}
	/**  Returns the number of dominoes played of a given suit in this hand. */
	public int countPlayed(int suit) throws IllegalArgumentException{
		Log.stacktr(Log.ENTER, "Graveyard.countPlayed for suit "+suit);
		if (!(suit >=0 && suit <=6)){
			throw new IllegalArgumentException("Illegal suit passed to Graveyard.countPlayed:"+suit);
		}
		int numPlayed = 0;
		// setPlayed marks both cells, so a double counts once in its row: after 6-4 and 6-6,
		// countPlayed(6) is 2.
		for (int index = 0 ; index < isPlayedAry[suit].length ; index++){
			if (isPlayedAry[suit][index]){
				numPlayed++;
			}
		}
		Log.stacktr(Log.EXIT, "Graveyard.countPlayed found "+numPlayed+" for suit "+suit);
		return numPlayed;
	}
	/**  Returns whether a given domino will win just by being the high domino of its suit (a 'walker').*/
	public boolean isWalker(Domino dom){

		if (dom.isDouble()){
			return true;
		}
		int highPip = Math.max(dom.getTop(),dom.getBottom());
		// A non-double walks when its low pip is the highest unplayed partner in its high pip's
		// suit. With 6-6 played and 6-5 not, getHighestNotPlayed(6) is 5, so 6-5 walks.
		if (Math.min(dom.getTop(),dom.getBottom()) == getHighestNotPlayed(highPip)){
			return true;
		}
		return false;
	}
	
	/**  Returns the highest domino in the suit that has not yet been laid down.  IE for high-ones, this would be 6/1 if 0/1 and 1/1 have been played)  */
	public int getHighestNotPlayed(int suit){
		int highestPip = 0;
		// Until the double is played it counts as highest, except under nello low, where the scan
		// down from 6 always runs. If every domino of the suit is played, the scan ends at -1.
		if (Domino.getTrump() == Domino.TRUMP_NELLO_LO || isPlayedAry[suit][suit]){
			for (highestPip = isPlayedAry[suit].length-1 ; highestPip >= 0 && isPlayedAry[suit][highestPip] ; highestPip--){};
		} else {
			// it's one of these... either non-nello or nello hi
			highestPip = suit;
		}
		Log.debug(Log.DEBUG_EXTRA,"Graveyard.getHighestNotPlayed found "+highestPip+" for suit "+suit);
		return highestPip;
	}
	/**  Returns the number of dominoes recorded as played that have this pip. */
	public int countRemainingNotPlayed(int suit){
		int leftoverDoms = 0;
		// Counts played dominoes, the same as countPlayed but without its suit range check.
		for (int index = 0 ; index < isPlayedAry[suit].length ; index++){
			if (isPlayedAry[suit][index]){
				leftoverDoms++;
			}
		}
		Log.debug(Log.DEBUG_EXTRA,"Graveyard.countRemainingNotPlayed found "+leftoverDoms+" for suit "+suit);
		return leftoverDoms;
	}
	/*  Returns whether a given player followed the given suit  */
	public int playerFollowedSuit(int playerID, int suit){
		// Stays UNDEFINED until a trick led in that suit records this player.
		return playerFollowedSuit[playerID][suit];
	}
	
	 /**  Clears and draws the Graveyard: <ol>    <li> A heading line with the player names    <li> Each subsequent line is a trick slot</ol>*/
	public void drawYard(){
		Log.stacktr(Log.ENTER,"Graveyard.drawYard");
		removeAll();
		// 11 rows: the heading, "They", 8 trick slots and "We".
		setLayout(new GridLayout(11,1));
		JPanel headingList = new JPanel();
		headingList.setLayout(new GridLayout(1,4));
		String[] names = {"N","S","E","W"};
		for (int x = 0 ; x < names.length ; x++){
			JLabel names_x = new JLabel(names[x]);
			names_x.setHorizontalAlignment(JLabel.CENTER);
			headingList.add(names_x);
		}
		add(headingList);
		JLabel score = new JLabel("They");
		score.setHorizontalAlignment(JLabel.CENTER);
		add(score);
		for (int x = 0 ; x < tricks.length ; x++){
			Trick trick = tricks[x];
			if (trick != null) {
				JPanel trickLine = new JPanel();					// Container panel for the dominoes of the trick
				trickLine.setLayout(new GridLayout(1,4));
				Enumeration plays = trick.elements();
				while (plays.hasMoreElements()){
					Domino dom = (Domino)plays.nextElement();
					if (dom != null){
						// Dominoes are shown face up and unselected at 0,0, the origin of their
						// grid cell.
						dom.setVisible(true);
						dom.setSelected(false);
						dom.setPosition(0,0);
						trickLine.add(dom);
					} else {
						// An empty label keeps the four columns aligned for a seat with no domino.
						trickLine.add(new JLabel(""));
					}
				}
				add(trickLine);
			} else {
				// blank line for an empty trick slot
				add(new JLabel(""));
			}
		}
		JLabel scoreAndWe = new JLabel("We");
		scoreAndWe.setHorizontalAlignment(JLabel.CENTER);
		add(scoreAndWe);
		parent.paintComponents(parent.getGraphics());
		Log.stacktr(Log.EXIT,"Graveyard.drawYard");
	}
	/**  Indicates whether this domino has been played.*/
	public boolean isPlayed(int top, int bottom){
		return isPlayedAry[top][bottom];
	}
	
	/**  Sets a domino as having been played.*/
	public void setPlayed(Domino dom){
		setPlayed(dom.getTop(),dom.getBottom());
	}
	
	/**  Sets a domino as having been played.*/
	public void setPlayed(int top, int bottom){
		// Both orders are marked so lookups work whichever pip is on top; a double sets a single
		// cell.
		isPlayedAry[top][bottom] = true;
		isPlayedAry[bottom][top] = true;
	}
	
	public String toString(){
		return super.toString();
	}
}
