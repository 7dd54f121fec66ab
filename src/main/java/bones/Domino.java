package bones;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**  
 * <hr>
 * Class to represent dominoes.  Each domino knows its own pips.
 * Dominoes are also responsible for painting themselves to the screen and getting hit by clicks.
 * Dominoes are responsible for determining trump-status based on current trump.
 * <p><hr>
 * Default orientation is horizontal (long side left to right).<br>
 * 
 */

public class Domino extends AbstractDomino implements Serializable {

	// ------------------- CONSTANTS and VARIABLES --------------------
	/**  Contains default sizes for front and back of dominoes */
	public class DominoSize{
		public final static int LARGE_HEIGHT    = 40;
		public final static int LARGE_WIDTH     = 80;
		public final static int SMALL_HEIGHT    = 25;
		public final static int SMALL_WIDTH     = 50;
		public final static int SMALL_DOT_DIAM  = 5;
		public final static int LARGE_DOT_DIAM  = 8;
	}
	/**  Default size for large dominoes.*/
	public final static Dimension largeSize = new Dimension(DominoSize.LARGE_WIDTH,DominoSize.LARGE_HEIGHT);
	/**  Default size for large dominoes, rotated.*/
	public final static Dimension largeSizeRev = new Dimension(DominoSize.LARGE_HEIGHT,DominoSize.LARGE_WIDTH);
	/**  Default size for small dominoes.*/
	public final static Dimension smallSize = new Dimension(DominoSize.SMALL_WIDTH,DominoSize.SMALL_HEIGHT);
	/**  Default size for small dominoes, rotated.*/
	public final static Dimension smallSizeRev = new Dimension(DominoSize.SMALL_HEIGHT,DominoSize.SMALL_WIDTH);
	/**  Pixels around the edge of bones dominoes.*/
	private final int drawBufferSize = 2;
	/**  Owner constants for a domino.*/
	public class DominoOwner{
		public final static int NORTH    = 1;
		public final static int SOUTH    = 2;
		public final static int EAST     = 3;
		public final static int WEST     = 4;
		public final static int MAX      = 5;
		public final static int GRAVEYARD = 6;
		public final static int BONEYARD = 7;
		public final static int NONE     = 0;
	}
	/**  Returns the display name of an owner.*/
	public final static String getOwnerString(int ownerNumber){
		// MAX and any unknown number fall through to "None".
		switch(ownerNumber){
			case DominoOwner.NORTH   :{return "North"     ;}
			case DominoOwner.SOUTH   :{return "South"     ;}
			case DominoOwner.EAST    :{return "East"      ;}
			case DominoOwner.WEST    :{return "West"      ;}
			case DominoOwner.GRAVEYARD:{return "Graveyard";}
			case DominoOwner.BONEYARD:{return "Boneyard"  ;}
			default                  :{return "None"      ;}
		}
	}
	/** Modifier to control size of graphical bar */
	private static int BAR_WIDTH_MOD = 15;
	//FIXME - internalize visuals!
	/**  Domino size; one of smallSize, smallSizeRev, largeSize and largeSizeRev. */
	private Dimension size;
	/**  Domino location, the upper-left corner.*/
	private Point location;
	/**  Color of boards the dominoes sit on.*/
	protected static Color boardColor = new Color(128,0,0);
	/**  Color of front of domino.*/
	private static Color boneColor = new Color(240,235,240);
	/**  Color of selected domino background.*/
	private static Color selectColor = new Color(255, 255, 0);
	/**  Color of the dividing bar on the front of the dominoes.*/
	private static Color dotColor = Color.black;
	/**  Array of colors, in numeric order.*/
	private static Color[] dotColors = new Color[7];
	static{
		// The index is the pip count; a blank side takes the bone color and draws nothing anyway.
		dotColors[0] = boneColor;
		dotColors[1] = Color.black;
		dotColors[2] = Color.cyan;
		dotColors[3] = Color.green;
		dotColors[4] = Color.magenta;
		dotColors[5] = Color.yellow;
		dotColors[6] = Color.red;
	}
	/**  Whether the domino is selected.*/
	private boolean isSelected;
	/**  Whether the domino is visible.*/
	private boolean isVisible;
	/**  Whether the domino is long side up and down, or side to side.*/
	private boolean isNS;
	//FIXME - this ^^ should be interneal to visuals
	// ------------------- CONSTANTS and VARIABLES --------------------
	// bids and trump
	/**  Constant to define the number of standard bids*/
	private static final int numBidsUnder42 = 8;
	/**  Constant to define the number of bids not allowed by nello bidders*/
	private static final int numNonNelloBids = 8;
	/**  Bid for passing   */
	public static final int PASS_BID          = -2;
	/**  No bid   */
	public static final int NULL_BID          = -3;
	/**  Splash bid   */
	public static final int SPLASH_BID        = -4;
	/**  Plunge bid   */
	public static final int PLUNGE_BID        = -5;
	/**  Trump is not set   */
	public static final int TRUMP_NOT_SET     = -1;
	/**  Trump is no trump, just plain old dominoes.*/
	public static final int NO_TRUMP          =  7;
	/**  Trump is Nell-o style, doubles high*/
	public static final int TRUMP_NELLO_HI    =  8;
	/**  Trump is Nell-o style, doubles low*/
	public static final int TRUMP_NELLO_LO    =  9;
	/**  Trump is a separate Nell-o style    */
	public static final int TRUMP_NELLO_SEP    =  10;
	/**  Trump is all doubles */
	public static final int TRUMP_DOUBLES     =  12;
	/**  Trump, based on the regular Domino numbers (0-6).*/
	private static int trump = TRUMP_NOT_SET;
	/**  Trump names, in the same order as their ids (Blanks=0,Ones=1,Twos=2,etc.) */
	private final static String[] TRUMP_NAMES = 
		new String[]{"blanks","ones","twos","threes","fours","fives","sixes","follow me (no trump)","nell-o doubles high","nell-o doubles low"};
	/**  Trump values, matching the trump names array index for index.*/
	private final static int[] TRUMP_VALUES = 
		new int[]{0,1,2,3,4,5,6,7,8,9};

	// ------------------- CONSTRUCTORS --------------------
	/**  Constructor to create a domino with the specified pips.*/
	protected Domino(int pipsTop,int pipsBottom){
		addMouseListener(this);
		top = pipsTop;
		bottom = pipsBottom;
		// Only sums of 5 and 10 count: 3-2 and 4-1 are worth 5, and 6-4 and 5-5 are worth 10.
		// Negative pips mark the zero domino, whose value is -1.
		if (pipsTop + pipsBottom == 5){
			pointValue = 5;
		} else if (pipsTop + pipsBottom == 10){
			pointValue = 10;
		} else if (pipsTop >= 0 && pipsBottom >= 0){
			pointValue = 0;
		} else {
			pointValue = -1;
			Log.error("Negative point value in Domino()",new Exception());
		}
		// location stays null until reset or setPosition is called, and paint refuses to draw
		// until then.
		size = smallSize;
		this.setMinimumSize(size);
		this.setPreferredSize(size);
	}
	/**  Resets the domino's state and its position to 0,0.  */
	public void reset(){
		isNS = false;
		isSelected = false;
		location = new Point(0,0);
		owner = DominoOwner.NONE;
		setLargeSize(false);
		isVisible = false;
	}
	/**  Constructor to create a new "zero" domino, for cases of dominoes that are not found but required by method.*/
	public static Domino getZeroDomino(){
		return new Domino(-1,-1);
	}
	/**  Sets whether the domino face is shown; ignored for the zero domino.*/
	public void setVisible(boolean isVisible){
		// The zero domino has pointValue -1, so this call never shows its face.
		if (pointValue >= 0){
			this.isVisible = isVisible;
		}	
	}
	/**  Returns whether the domino face is shown.*/
	public boolean isVisible(){
		return isVisible;
	}
	/**  Whether the drawn domino will have it's background drawn to indicate it is selected.*/
	public boolean isSelected(){
		return isSelected;
	}
	/**  Indicates whether the drawn domino will have it's background drawn to indicate it is selected.*/
	public void setSelected(boolean isSelected){
		this.isSelected = isSelected;
	}
	/**  Sets the position on the board for which a drawn domino should be painted.*/
	public void setPosition(Point atLocation){
		// A copy is stored, so later changes to the caller's Point do not move the domino.
		location = new Point(atLocation);
	}
	/**  Sets the position on the board for which a drawn domino should be painted.*/
	public void setPosition(int xCoord, int yCoord){
		setPosition(new Point(xCoord,yCoord));
	}
	/**  Returns the domino's position.*/
	public Point getPosition(){
		return location;
	}
	/**  Sets whether the domino size will be large, keeping its orientation.*/
	public void setLargeSize(boolean isLarge){
		// Orientation is detected by identity with the shared Dimension constants, so size must
		// always hold one of the four; an equal copy would fall to the horizontal size. For
		// example, smallSizeRev becomes largeSizeRev.
		size = (isLarge ?
						(size == smallSizeRev ? largeSizeRev : largeSize)
						:
						(size == largeSizeRev ? smallSizeRev : smallSize) );

	}
	/**  Returns the current size of the domino (large or small).*/
	public Dimension getSize(){
		return size;
	}
	private int getDotDiam(){
		// Only largeSize itself gives the large diameter; largeSizeRev and both small sizes use 5.
		return size == largeSize ? DominoSize.LARGE_DOT_DIAM : DominoSize.SMALL_DOT_DIAM;
	}
	/**  Converts the size of the domino to a string for logging or verification purposes.*/
	protected String getSizeText(){
		return size == largeSize ? "Large" : "Small";
	}
	// ------------------- VISIBLE OBJECT FUNCTIONS --------------------
	/**  Turns the domino face-up.*/
	protected void turnFaceUp(){
		isVisible = true;
	}
	/**  Turns the domino face-down.*/
	protected void turnFaceDown(){
		isVisible = false;
	}
	
	/**  Updates the domino's sizing and repaints it.*/
	public void turn(boolean isShowFront){
		doTurn(isShowFront);
		repaint(); 
		Boneyard.repaintParent();
		return;
	}
	/**  Applies the current size as maximum and preferred size.*/
	private void doTurn(boolean turnBack){
		// Layout reads these sizes, so call this after setLargeSize to apply a size change.
		setMaximumSize(size);
		setPreferredSize(size);
		return;
	}
	/**  Draws the back of a domino (not implemented yet).*/
	private void drawBack(Graphics drawingTool, Point location){
		Log.stacktr(Log.ENTER_EXIT, "Domino.drawBack - NOT IMPLEMENTED");
		// currently no background
		return;
	}
	/**  Draws the dots on the front of the domino.*/
	private void drawDots(Graphics drawingTool, Point location){
		drawDots(drawingTool,location,false);
	}
	/**  Draws the dots on the front of the domino.*/
	private void drawDots(Graphics drawingTool, Point location, boolean isFlipped){
		// Pip counts index dotColors, so they must be 0 to 6. The unflipped pass draws the bottom
		// pips at location; the flipped pass draws the top pips on the other half.
		int dotsOnSide = isFlipped ? top : bottom;
		drawingTool.setColor(dotColors[dotsOnSide]);
		// Each half of a horizontal domino is a 4 by 4 grid of increments, and pips sit on grid
		// points 1 to 3. A small domino gives 50/8 = 6 and 25/4 = 6; a large one gives 10 and 10.
		int incrementX = (getSize().width  / (isNS ? 4 : 8));
		int incrementY = (getSize().height / (isNS ? 8 : 4));
		// The missing breaks are deliberate. 6 draws its middle pair and falls into 4, which falls
		// into 2; 5 falls into 3, which falls into the center dot of 1. So 6 is 2+2+2 and 5 is
		// 2+2+1, and adding a break would drop dots.
		switch(dotsOnSide){
			case 6:{drawingTool.fillOval(location.x+2*incrementX - getDotDiam()/2,location.y+1*incrementY - getDotDiam()/2,getDotDiam(),getDotDiam());
				   drawingTool.fillOval(location.x+2*incrementX - getDotDiam()/2,location.y+3*incrementY - getDotDiam()/2,getDotDiam(),getDotDiam());}
			case 4:{drawingTool.fillOval(location.x+1*incrementX - getDotDiam()/2,location.y+3*incrementY - getDotDiam()/2,getDotDiam(),getDotDiam());
				   drawingTool.fillOval(location.x+3*incrementX - getDotDiam()/2,location.y+1*incrementY - getDotDiam()/2,getDotDiam(),getDotDiam());}
			case 2:{drawingTool.fillOval(location.x+1*incrementX - getDotDiam()/2,location.y+1*incrementY - getDotDiam()/2,getDotDiam(),getDotDiam());
				   drawingTool.fillOval(location.x+3*incrementX - getDotDiam()/2,location.y+3*incrementY - getDotDiam()/2,getDotDiam(),getDotDiam());}
				   break;
			case 5:{drawingTool.fillOval(location.x+3*incrementX - getDotDiam()/2,location.y+1*incrementY - getDotDiam()/2,getDotDiam(),getDotDiam());
				   drawingTool.fillOval(location.x+1*incrementX - getDotDiam()/2,location.y+3*incrementY - getDotDiam()/2,getDotDiam(),getDotDiam());}
			case 3:{drawingTool.fillOval(location.x+1*incrementX - getDotDiam()/2,location.y+1*incrementY - getDotDiam()/2,getDotDiam(),getDotDiam());
				   drawingTool.fillOval(location.x+3*incrementX - getDotDiam()/2,location.y+3*incrementY - getDotDiam()/2,getDotDiam(),getDotDiam());}
			case 1:{drawingTool.fillOval(location.x+2*incrementX - getDotDiam()/2,location.y+2*incrementY - getDotDiam()/2,getDotDiam(),getDotDiam());}
				   break;
			default:
				   // blank side, no dots
				   break;
		}
		if (!isFlipped){
			// dividing bar between the two halves
			drawingTool.setColor(dotColor);
			// The bar is centered on 4*incrementX, the middle of a horizontal domino. For a large
			// domino the width is 8*10/15 = 5 and the offset is 80/30 = 2, so it spans x+38 to
			// x+43 and runs 36 pixels down from y+2.
			drawingTool.fillRect(location.x + 4*incrementX - (8 * incrementX / (BAR_WIDTH_MOD * 2)), location.y + 2 , 8 * incrementX / BAR_WIDTH_MOD, (4 * incrementY - 4));
		}
		// Only the unflipped call recurses, and it passes isFlipped true, so recursion is one
		// level deep and the bar is drawn once.
		if (!isFlipped){
			// draw the other half of the domino
			Point flipPoint = new Point(location.x,location.y);
			if (!isNS){
				flipPoint.translate(getSize().width / 2 , 0);
			} else {
				flipPoint.translate(0,getSize().width / 2);
			}
			drawDots(drawingTool,flipPoint,true);
		}
	}
	/**  Paints the domino at its set position.*/
	public void paint(Graphics drawingTool){
		if (location == null){
			Log.error("Domino position not set; cannot draw.",new Exception());
			return;
		}
		// A 2-pixel rim is left on each side, so a small 50x25 domino fills 46x21 at (x+2, y+2).
		// The selection fill is painted first over the full size, so only that rim shows yellow.
		int innerWidth  = size.width - 2*drawBufferSize;
		int innerHeight = size.height - 2*drawBufferSize;
		if (isSelected){
			drawingTool.setColor(selectColor);
			drawingTool.fillRect(location.x, location.y,size.width, size.height);
		}
		drawingTool.setColor(boneColor);
		drawingTool.fillRect(location.x+drawBufferSize,location.y+drawBufferSize, innerWidth,innerHeight);
		if (isVisible){
			drawDots(drawingTool,location);
		} else {
			// drawBack only logs, so a face-down domino shows as a blank bone.
			drawBack(drawingTool,location);
		}
	}
	// ------------------- VISIBLE OBJECT FUNCTIONS FINISH --------------------
	// ------------------- ACCESSORS --------------------
	/**  Returns pointValue of the domino.*/
	protected int getPointValue(){
		return pointValue;
	}
	/**  Returns top of the domino.*/
	protected int getTop(){
		return top;
	}
	/**  Returns bottom of the domino.*/
	protected int getBottom(){
		return bottom;
	}
	/**  Returns the suit of the domino, based on the trump.*/
	protected int getSuit(){
		if (isTrump()){
			return trump;
		} else {
			return Math.max(top,bottom);
		}
	}
	/**  Returns the rank of the domino, based on the trump.*/
	protected int getRank(){
		if (isTrump()){
			// For a trump double both pips equal trump, so its rank is the trump value itself.
			return trump == top ? bottom : top;
		} else {
			return Math.min(top,bottom);
		}
	}
	/**  Returns true if this domino counts towards the trump.*/ 
	protected boolean isTrump(){
		// Trump values from 7 up and TRUMP_NOT_SET never equal a pip, so under no trump or nello
		// no domino is trump. With trump 3, 5-3 has suit 3 and rank 5, while 5-2 has suit 5 and
		// rank 2.
		return trump == top || trump == bottom;
	}
	// ------------------- STATIC TRUMP METHODS --------------------
	/**  Sets the trump for all dominoes in the game.*/
	protected static void setTrump(int newTrump){
		// trump is static, so this changes suit and rank for every domino at once.
		trump = newTrump;
	}
	/**  Clears trump to indicate there isn't any.*/
	protected static void clearTrump(){
		trump = TRUMP_NOT_SET;
	}
	/**  Indicates whether the current trump is nello.*/ 
	protected static boolean isTrumpNello(){
		return getTrump() == Domino.TRUMP_NELLO_HI ||
		   	   getTrump() == Domino.TRUMP_NELLO_LO ||
			   getTrump() == Domino.TRUMP_NELLO_SEP;
	}
	/**  Gets the current trump for all dominoes in the game.*/
	protected static int getTrump(){
		return trump;
	}
	/**  Gets name of the trump by its ordinal ID.*/
	protected static String getTrumpName(int i){
		// Valid for 0 to 9 only; TRUMP_NELLO_SEP and TRUMP_DOUBLES fall past the array and throw.
		return TRUMP_NAMES[i];
	}
	/**  Gets an array with the names of available trump, based on the high-bid.*/
	protected static String[] getTrumpNames(int highBid, boolean isHighBidderNelloer){
		String[] trumpNow = null;
		// Both branches below 42 copy the first 8 names, blanks through follow me, leaving out
		// nell-o; from 42 up all 10 are offered. That case returns the shared static array, so
		// writes to it change TRUMP_NAMES.
		if (highBid < 42 && isHighBidderNelloer){
			trumpNow = new String[Domino.numBidsUnder42];
			System.arraycopy(TRUMP_NAMES,0,trumpNow,0,Domino.numBidsUnder42);
		} else if (highBid < 42 && !isHighBidderNelloer){
			trumpNow = new String[Domino.numNonNelloBids];
			System.arraycopy(TRUMP_NAMES,0,trumpNow,0,Domino.numNonNelloBids);
		} else {
			trumpNow = TRUMP_NAMES;
		}
		return trumpNow;
	}
	/**  Gets an array with ID integers for each Trump, based on the high-bid.*/
	protected static int[] getTrumpValues(int highBid){
		int[] trumpNow = null;
		// Same cut as getTrumpNames: values 0 to 7 below 42, and the shared 0 to 9 array
		// otherwise.
		if (highBid < 42){
			trumpNow = new int[Domino.numBidsUnder42];
			System.arraycopy(TRUMP_VALUES,0,trumpNow,0,Domino.numBidsUnder42);
		} else {
			trumpNow = TRUMP_VALUES;
		}
		return trumpNow;
	}
	//FIXME - move this string building somewhere else!
	/**  Gets an array with the names of the available bids, based on the high-bid.*/
	protected static String[] getBidNames(int highBid, int numHandsUnder42, Hand hand, boolean allowSplash){
		String[] trumpNow = null;
		Vector dataModel = new Vector();
		// Pass is offered once the high bid is at least 30, or when fewer than 3 hands bid under
		// 42.
		if ((highBid >= 30) || (numHandsUnder42 < 3)){
			dataModel.add("Pass");
		}

		int startVal = 30;
		Log.debug(Log.DEBUG_BASIC, "Domino.getBidNames: highbid: "+highBid);
		// Numeric bids start one above the high bid and stop at 41. With highBid 34 the list holds
		// 35 to 41; with no bid yet (a negative value) it holds 30 to 41.
		if (highBid >= startVal){startVal = highBid+1;}
		while (startVal < 42){
			dataModel.add(String.valueOf(startVal++));
		}
		if (highBid < 42 ){
			dataModel.add("1 mark  (42)");
		}
		// Below 42 both 1 and 2 marks are offered; from 84 on only the next mark is offered, so
		// highBid 84 offers "3 marks (126)". From 210 on the list stays at 6 marks.
		if (highBid < 84 ){
			dataModel.add("2 marks (84)");
		}
		if (highBid >= 84 && highBid < 126 ){
			dataModel.add("3 marks (126)");
		}
		if (highBid >= 126 && highBid < 168 ){
			dataModel.add("4 marks (168)");
		}
		if (highBid >= 168 && highBid < 210){
			dataModel.add("5 marks (210)");
		}
		if (highBid >= 210){
			dataModel.add("6 marks (252)");
		}
		if (allowSplash ){
			// hand is read only when allowSplash is true. Splash needs at least 3 doubles and
			// plunge at least 4, so a hand with 4 doubles gets both.
			if (hand.getNumDoubles() >=3){
				dataModel.add("Splash (84)");
			}
			if (hand.getNumDoubles() >=4){
				dataModel.add("Plunge (126)");
			}
		}
		trumpNow = new String[dataModel.size()];
		trumpNow = (String[])dataModel.toArray(trumpNow);
		return trumpNow;
	}
	
	/*  mouse methods   */
	/**  Handles a click on the domino: logs a play on left-click, flips it on right-click.*/
	public void mouseClicked(MouseEvent e){
		if (!isHit(e.getX(), e.getY())){
			return;
		}
		// An unowned domino only logs, so it is never flipped.
		if (owner == DominoOwner.NONE ){
			Log.debug(Log.DEBUG_GUI, "Domino passed:"+this.toString());
		} else if (SwingUtilities.isLeftMouseButton(e)){
			Log.debug(Log.DEBUG_GUI, "You played the "+top+"-"+bottom+".");
		} else if (SwingUtilities.isRightMouseButton(e)){
			Log.debug(Log.DEBUG_GUI, "You flipped the "+top+"-"+bottom+".");
			this.flip();
		}
	}
	/**  Returns whether the given coordinates fall inside the domino.*/
	protected boolean isHit(int xCoord, int yCoord){
		// Both edges are inclusive, so a small domino at (10,10) takes hits for x 10 to 60 and y
		// 10 to 35.
		return (xCoord >= location.x                 &&
				xCoord <= location.x + size.width    &&
				yCoord >= location.y                 &&
				yCoord <= location.y + size.height    );
	}
}
