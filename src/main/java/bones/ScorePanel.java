package bones;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**	This panel shows the score, round bid winner, and round trump. 
	
	@see Bones
*/
public class ScorePanel extends JPanel { 
	private Bones parent;
	private JLabel lblWeMarks, lblTheyMarks, lblWeScore, lblTheyScore,
		lblTrump, lblBid, lblLead, lblWetogo, lblTheytogo; 
	private JTextArea txtBidInfo; 
	private JPanel top;
	private GridBagLayout layout;
	boolean bidIsWe;
	int bid_;

	public ScorePanel(Bones parent) { 
		this.parent = parent;
		setLayout(new GridLayout(2, 1));
		layout = new GridBagLayout(); 
		lblWeMarks = new JLabel();
		lblTheyMarks = new JLabel();
		lblWeScore = new JLabel();
		lblTheyScore = new JLabel();
		lblWetogo = new JLabel();
		lblTheytogo = new JLabel();
		top = new JPanel();
		top.setLayout(layout);
	    setLabels();
		JPanel middle = new JPanel();
		middle.setLayout(new GridLayout(3, 1));
		middle.add(lblTrump = new JLabel());
		middle.add(lblBid = new JLabel());
		middle.add(lblLead = new JLabel());
		JPanel top = new JPanel();
		top.setLayout(new GridLayout(2, 1));
		top.add(this.top);
		top.add(middle);
		add(top);   
		add(new JScrollPane(txtBidInfo = new JTextArea(5, 18)));
		txtBidInfo.setEditable(false);
		clear(); 
	}
	
	private void setLabels() {
		top.removeAll();		
		top.add(getLabel("We", 0, 1, layout));
		top.add(getLabel("They", 0, 2, layout));
		top.add(getLabel("Marks", 1, 0, layout));
		top.add(getLabel("Points", 2, 0, layout));
		top.add(getLabel("To Go", 3, 0, layout));

		layout.setConstraints(lblWeMarks, getGBC(1, 1, 1, 1, 100, 100));
		top.add(lblWeMarks);
		layout.setConstraints(lblTheyMarks, getGBC(1, 2, 1, 1, 100, 100));
		top.add(lblTheyMarks);
		
		layout.setConstraints(lblWeScore, getGBC(2, 1, 1, 1, 100, 100));
		layout.setConstraints(lblTheyScore, getGBC(2, 2, 1, 1, 100, 100));
		top.add(lblWeScore);
		top.add(lblTheyScore);
		layout.setConstraints(lblWetogo, getGBC(3, 1, 1, 1, 100, 100));
		layout.setConstraints(lblTheytogo, getGBC(3, 2, 1, 1, 100, 100));
		top.add(lblWetogo);
		top.add(lblTheytogo);
		
		repaint();
	}
	
	/**
		clear the scores and reset round info
	*/
	public void clear() {
		setMarks(0, 0);
		resetRound();	
	}
	
	/**
		reset round-specific information like bid, trump, and scores
	*/
	public void resetRound() {
		setBid(0, false);
		setBid(0, true);
		setLead(-1);
		setTrump(Domino.TRUMP_NOT_SET);
		setScores(0, 0);
		setText("");
		setLabels();
	}
	
	/**
		set the current bid and the points each team has to go
		(true = "We" won, false = "They won")
		@param bid the bid returned from the winner of the bidding round
		@param bidIsWe whether the bid winner was WE or not
	*/
	public void setBid(int bid, boolean bidIsWe) {
		this.bidIsWe = bidIsWe;
		this.bid_ = bid;
		String strBid = (bid < 30) ? "" : 
			((bidIsWe ? "We " : "They ") + String.valueOf(bid));
		lblBid.setText("Bid: " + strBid);
		if (this.bid_ == 0) {
			lblWetogo.setText("");
			lblTheytogo.setText("");
		}
		else {
			if (bidIsWe) {
				lblWetogo.setText((bid >= 42)?"42":String.valueOf(bid));
				lblTheytogo.setText((bid >= 42)?"1":
					String.valueOf(42-bid+1));
			}
			else {
				lblTheytogo.setText((bid >= 42)?"42":String.valueOf(bid));
				lblWetogo.setText((bid >= 42)?"1":
					String.valueOf(42-bid+1));
			}
			setLabels();
		}
	}
	
	/**
		set the current trump to highlight in the score panel
		@param trump the index of the domino value that is trump
	*/
	public void setTrump(int trump) {
		String t = (trump==Domino.TRUMP_NOT_SET) ? "" : Domino.getTrumpName(trump);
		lblTrump.setText("Trump: " + t);
		setLabels();
	}
	
	/**
		set the current scores
		@param indexWe the score of "WE"
		@param indexThey the score of "THEY"
	*/
	public void setScores(int indexWe, int indexThey) {
		setScore(indexWe, true);
		setScore(indexThey, false);
		setLabels();
	}
	
	/**
		set a single team's score and update its points to go
		@param index the score of the team
		@param playerWe whether the team is "WE"
	*/
	private void setScore(int index, boolean playerWe) {
		Log.debug(0, "ScorePanel.setScore(" + index + ", " +
			(playerWe?"We":"They") + ")");
		if (playerWe) {
			lblWeScore.setText(String.valueOf(index));
		}
		else {
			lblTheyScore.setText(String.valueOf(index));
		}
		if (bid_ != 0) {
			if (bidIsWe) {
				if (playerWe) 
					lblWetogo.setText((bid_ >= 42)?String.valueOf(42-index):
						String.valueOf(bid_-index));
				else
					lblTheytogo.setText((bid_ >= 42)?"1":
						String.valueOf(42-bid_-index+1));
			}
			else {
				if (!playerWe)
					lblTheytogo.setText((bid_ >= 42)?String.valueOf(42-index):
						String.valueOf(bid_-index));
				else
					lblWetogo.setText((bid_ >= 42)?"1":
						String.valueOf(42-bid_-index+1));
			}
		}
	}
	/**
		set the current marks
		@param indexWe the marks of "WE"
		@param indexThey the marks of "THEY"
		*/
	public void setMarks(int indexWe, int indexThey) {
		setMarks(indexWe, true);
		setMarks(indexThey, false);
		setLabels();
	}
	
	/**
		set a single team's marks
		@param index the marks of the team
		@param playerWe whether the team is "WE"
	*/
	private void setMarks(int index, boolean playerWe) {
		if (playerWe) {
			lblWeMarks.setText(String.valueOf(index));
		}
		else {
			lblTheyMarks.setText(String.valueOf(index));
		}
	}
		
	/**
		append a string to the textarea in this scorePanel that shows
		status of the current round/game
		@param s the string to append
	*/
	public void append(String s) {
		txtBidInfo.append(s);
	}
	
	/**
		set the text of the bid info area
		@param s the String to display in the scoring textArea
	*/
	public void setText(String s) {
		txtBidInfo.setText(s);
	}
	
	/**
		get the bid info text as a String
		@return the shown text as a String
	*/
	public String getText() {
		return txtBidInfo.getText();
	}
	
	/**
		set the current lead (number played that sets the trick)
		@param lead the number and value of the lead play 
	*/
	public void setLead(int lead) {
		if (lead < 0 || lead > 6) lblLead.setText("Lead:");
		else {
			lblLead.setText("Lead: " + Domino.getTrumpName(lead));
			setLabels();
		}
	}
	
	private GridBagConstraints getGBC(int row, int col, int colSpan, 
			int rowSpan, int wX, int wY) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = col;
		c.gridy = row;
		c.gridheight = rowSpan;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(0, 0, 0, 0);
		c.weightx = wX;
		c.weighty = wY;
		return c;
	}
	
	private JLabel getLabel(String s, int row, int col, GridBagLayout l) {
		JLabel lbl = new JLabel();
		if (s != null) lbl.setText(s);
		l.setConstraints(lbl, getGBC(row, col, 1, 1, 100, 100));
		return lbl;
	}
}
