package bones;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**	
	This is the panel that shows the hands and the options to select
	for bidding, trump and play.
	
	@see Bones
*/
public class HandDisplayPanel extends JPanel implements ActionListener {
	private Vector items;
	private static boolean IS_LARGE = false;
	private Bones parent;
	private JPanel hand, select;
	private JComboBox cb;
	private JButton btn;
	private int whereTo;
	private GridBagLayout layout;
	private int lastRow;
	public HandDisplayPanel(Bones parent) {
		this.parent = parent;
		hand = new JPanel();
		setLayout(layout = new GridBagLayout());
		items = new Vector();
		lastRow = 0;
	}
	
	/**
		clear this panel and visually clear the Bones GUI
	*/
	public void clear() {
		Log.stacktr(Log.ENTER, "HDP.clear");
		items.clear();
		removeAll();
		parent.paintComponents(parent.getGraphics());
		Log.stacktr(Log.EXIT, "HDP.clear");
	}

	public boolean isEmpty() {
		return items.size() == 0;
	}
	/**
		Add a new Hand to this panel with the specified label, below any
		hands already shown. The panel is then laid out again.
		@param label the label for the hand, such as 'Hand 2', 'Your hand' etc.
		@param hand the hand to draw on this panel
	*/
	public void addHand(String label, Hand hand) {
		Log.stacktr(Log.ENTER, "HDP.addHand");
		int numDominoPerRow = 3;
		int currentRow = -1, currentCol = -1;
		items.add(new JLabel(label));
		if (hand.isEmpty()) items.add(new JLabel("[empty]"));
		for (int x = 0; x < hand.size(); x++) {
			items.add(hand.get(x));
		}
		this.hand.removeAll();
		this.hand.setLayout(layout = new GridBagLayout());

		boolean skipColumn = true;
		for (int x = 0; x < items.size(); x++) {
			Object object = items.get(x);
			if (object instanceof Domino) {
				if (skipColumn) {
					currentCol = 0;
					skipColumn = false;
					currentRow++;
				}
				else if (++currentCol >= numDominoPerRow) {
					currentCol = 0;
					currentRow++;
				}
				Domino domino = (Domino) object;
				domino.setLargeSize(IS_LARGE);
				domino.setVisible(true); 
			}
			else if (object instanceof JLabel) {
				currentCol = 0;
				skipColumn = true;
				currentRow++;
			}
			layout.setConstraints((JComponent)object, getGBC(currentRow, 
				currentCol, 1, 1, 10, 10, GridBagConstraints.CENTER));
			this.hand.add((JComponent)object);
		}
		lastRow = currentRow;
		this.removeAll();
		setLayout(layout = new GridBagLayout());
		layout.setConstraints(this.hand, getGBC(0, 0, 1, 1, 10, 10, 
			GridBagConstraints.NORTH));
		add(this.hand);
		parent.paintComponents(parent.getGraphics());
		Log.stacktr(Log.EXIT, "HDP.addHand");
	}
	/**
		Set the options to display on this panel.
		This is the panel in which the bids are displayed in a combo box, and
		it is here where a selection of the bid is made.
		@param label the label for the options, such as 'Bid:', 'Choose trump:'
		@param options the options to place in the combo box, such as bids
		@param option the selected option
		@param whereTo the context of these options (@see #actionPerformed)
	*/
	public void setOptions(String label, Object[] options, Object option, 
		int whereTo) {
		if (select != null) remove(select);
		select = new JPanel();
		select.setLayout(new GridLayout(3, 1));
		cb = new JComboBox(options);
		cb.setSelectedItem(option);
		select.add(new JLabel(label));
		select.add(cb);
		btn = new JButton("Select"); 
		btn.addActionListener(this);
		select.add(btn);
		this.whereTo = whereTo;
		layout.setConstraints(select, getGBC(1, 0, 1, 1, 10, 10, 
			GridBagConstraints.SOUTH));
		add(select);
	}

	/**
		Clear the current options.
	*/
	public void clearOptions() {
		Log.stacktr(Log.ENTER_EXIT, "HDP.clearOptions");
		remove(select);
		select = new JPanel(); 
		whereTo = 0;
	}
	/**
		set a simple continue button that resets the round
	*/
	public void setContinue() {
		if (select != null) remove(select);
		select = new JPanel();
		select.setLayout(new GridLayout(1, 1));
		
		btn = new JButton("Continue"); 
		btn.addActionListener(this);
		select.add(btn);
		// reset round action
		whereTo = Bones.HANDLE_ROUND;
		layout.setConstraints(select, getGBC(1, 0, 1, 1, 10, 10, 
			GridBagConstraints.SOUTH));
		add(select);
	}
	/**
		The action to take is based on the variable whereTo and the 
		selection in the combo box.
	*/
	public void actionPerformed(ActionEvent e) {
		Log.debug(Log.DEBUG_STACKTR, "action handled in HandDisplayPanel to: " + whereTo);
		try {
			switch (whereTo) {
				case Bones.HANDLE_BID: 
					parent.handleBidSelection(cb.getSelectedItem());
					break;
				case Bones.HANDLE_TRUMP:
					parent.handleTrumpSelection(cb.getSelectedItem());
					break;
				case Bones.HANDLE_PLAY:
					parent.handlePlaySelection(cb.getSelectedItem());
					break;
				case Bones.HANDLE_ROUND:
					parent.handleResetRound();
					break;
			}
		}
		catch (Exception ex) {
			Log.error("Unspecified Exception caught in HandDisplayPanel " +
				"action thread", ex);
		}
	}

	private GridBagConstraints getGBC(int row, int col, int colSpan,
			int rowSpan, int wX, int wY, int anchor) {

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = col;
		c.gridy = row;
		c.gridheight = rowSpan;
		c.gridwidth = colSpan;
		c.fill = GridBagConstraints.NONE;   //reset to default
		c.insets = (anchor == GridBagConstraints.CENTER) ?
			new Insets(2, 2, 2, 2) : new Insets(10, 5, 10, 5);
		c.weightx = wX;
		c.weighty = wY;
		c.anchor = anchor;
		return c;
	}
}
