package bones;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;

/**
 * Base for a domino drawn as its own panel. Subclasses decide suit, rank, trump and hit testing,
 * and handle clicks.
 */
public abstract
class AbstractDomino extends JPanel
	implements Comparable, MouseListener {

	protected int top;			// top pip count
	protected int bottom;		// bottom pip count
	protected int owner;		// owning player
	protected int pointValue;	// value of points for score

    public int getOwner() {
    	return this.owner;
    }

    public void setOwner(int owner) {
    	this.owner = owner;
    }

    protected int getTop() {
    	return top;
    }

    protected int getBottom() {
    	return bottom;
	}

    protected boolean isDouble() {
    	return top == bottom;
    }

	protected abstract boolean isTrump();

    protected boolean isSuit(int suit) {
    	return top == suit || bottom == suit;
    }

	/**
	 * Only a positive value counts as points; zero or negative does not.
	 */
	protected boolean isPoints() {
		return this.pointValue > 0;
	}

	protected abstract int getSuit();

	protected abstract int getRank();

	// Swaps the two ends; a domino with a negative point value is left as it is.
	protected void flip() {
		if (pointValue < 0) return;
		int temp=top;
		top=bottom;
		bottom=temp;
        repaint();
		Boneyard.repaintParent();
	}

//---------------------- Comparable -----------------------//

    public int compareTo(Object o) { // orders dominos of the same suit by rank
    	// Anything that is not a Domino is logged and treated as equal rather than throwing, so a
    	// sort still completes.
    	if (!(o instanceof Domino)) {
    		Log.error("Comparing non-Domino",
    			new BonesException("Comparing non-Domino"));
    		return 0;
    	} else {
    		final Domino that = (Domino) o;
    		// Within a suit a double always sorts above any non-double. Otherwise rank decides.
    		// Dominos of different suits compare as equal.
    		if (
    			this.getSuit() == that.getSuit()
    			) {
    			// If this is a double or its rank is higher
    			// it goes after (higher) in sort order.
    			if (	   (this.isDouble())
    					|| (this.getRank() > that.getRank())
    					)
    			{	return +1; }
				// If the other is double or the first rank is lower
				// it goes before (lower) in sort order
    			else if (  ( that.isDouble())
    					|| (this.getRank() < that.getRank())
    					)
    			{ 	return -1; }
    		  	else
				{	return 0; }
    		} else {
				// dominos of different suits are not ordered
				return 0;
    		}
    	}
	}

//---------------------- Object -----------------------//

    public String toString() {
    	// Prints as top-bottom, e.g. top 6 and bottom 4 gives "6-4".
    	return ""+this.top+"-"+this.bottom;
    }

	// Whether the given point lies on this domino.
	protected abstract boolean isHit(int x, int y);

	public abstract void mouseClicked(MouseEvent e);

	/**
	 * Only clicks matter; the other listener callbacks do nothing.
	 */
	public void mousePressed(MouseEvent e) {};
	public void mouseReleased(MouseEvent e) {};
	public void mouseEntered(MouseEvent e) {};
	public void mouseExited(MouseEvent e) {};

}
