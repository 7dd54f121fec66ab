package bones;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**	This is the panel that shows the 'playing field'.
	All bids and plays will be shown in this panel.

	@see Bones
*/
public class PlayingFieldPanel extends JPanel {
	private static long DELAY_TRICK_END = 1000;
	private static boolean IS_LARGE = false;
	private Bones parent;
	private int itemsAdded;
	public PlayingFieldPanel(Bones parent) {
		this.parent = parent;
		setLayout(new BorderLayout());
		itemsAdded = 0;
	}
	
	public static void setTrickEndDelay(long delayMillis) {
		DELAY_TRICK_END = delayMillis;
	}
	
	/**
		Clear the current trick off the field.
	*/
	public void clearBoard() {
		try { 
			Thread.sleep(DELAY_TRICK_END); 
		}
		catch (InterruptedException e) { }

		removeAll();
		itemsAdded = 0;
	}
	
	/**
		Set the current domino to be selected and then clear it off the
		field.
		@param trick the current Trick
	*/
	public void doClearWinner(Trick trick) {
		Log.stacktr(Log.ENTER_EXIT, "PFP.doClearWinner");
		Domino d = trick.getPlay(trick.getWinner());
		d.setSelected(true);
		Log.debug(Log.DEBUG_GUI, "PFP.doClearWinner - paint selected");
		this.paintComponents(this.getGraphics());
		clearBoard();
		repaint();
		Log.debug(Log.DEBUG_GUI, "exit->PFP.doClearWinner");
	}

	
	/**
		Draw the specified Domino in this panel with the playing title
		@param handHolder the hand holder index
		@param domino the Domino to draw
	*/
	public void doDraw(int handHolder, Domino domino) {
		domino.setLargeSize(IS_LARGE);
		domino.setVisible(true);
		domino.turn(false);
		drawTitle("Playing");
		int panelWidth = getSize().width;
		int panelHeight = getSize().height;
		switch (handHolder) {
			case Domino.DominoOwner.NORTH: 
				domino.setPosition((panelWidth - 
					domino.getSize().width)/2, 0); 
				add(domino, BorderLayout.NORTH); 
				break;
			case Domino.DominoOwner.EAST: 
				domino.setPosition(0, (panelHeight/2) - 
					domino.getSize().height);
				add(domino, BorderLayout.EAST); 
				break;
			case Domino.DominoOwner.WEST: 
				domino.setPosition(0, (panelHeight/2) - 
					domino.getSize().height);
				add(domino, BorderLayout.WEST); 
				break;
			default: 
				domino.setPosition((panelWidth - 
					domino.getSize().width)/2, 0); 
				add(domino, BorderLayout.SOUTH); 
				break;
		}
		repaint();
		itemsAdded++;
	}
	
	/**
		Draw the specified bid string with the bidding title.
		@param handHolder the handHolder index
		@param bid the bid placed
	*/
	public void doDraw(int handHolder, String bid) {
		Log.stacktr(Log.ENTER, "PFP.doDraw(handIndex, str)");
		int panelWidth = getSize().width;
		int panelHeight = getSize().height;
		drawTitle("Bidding");
		JLabel label = new JLabel(bid);
		label.setHorizontalAlignment(JLabel.CENTER);
		switch (handHolder) {
			case Domino.DominoOwner.NORTH: 
				add(label, BorderLayout.NORTH); 
				break; 
			case Domino.DominoOwner.EAST: 
				add(label, BorderLayout.EAST); 
				break; 
			case Domino.DominoOwner.WEST: 
				add(label, BorderLayout.WEST); 
				break; 
			default: 
				add(label, BorderLayout.SOUTH); 
				break; 
		}
		paintComponents(getGraphics());
		itemsAdded++;
		Log.stacktr(Log.EXIT, "PFP.doDraw(handIndex, str)");
	}
	
	private void drawTitle(String title) {
		if (itemsAdded == 0) {
			JLabel label = new JLabel(title);
			label.setHorizontalAlignment(JLabel.CENTER);
			add(label, BorderLayout.CENTER);
		}
	}
}
