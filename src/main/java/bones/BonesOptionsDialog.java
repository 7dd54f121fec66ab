/*
 * Builds and shows a modal "Game Settings" window with one Colors tab and OK, Apply and Cancel
 * buttons. The dialog is its own ActionListener: Cancel and OK close it, and Apply only writes a
 * log line. The constructor does all of the setup and ends by showing the window. A
 * WindowRedirector is registered with this dialog, and exitForm disposes it.
 */
package bones;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public class BonesOptionsDialog extends JDialog implements ActionListener{

	private Bones parent; //reference to parent Bones object
	private JTabbedPane tabs; //tabbed pane for option sections

	private JPanel pnlColors;
	
	private JButton btnOk;
	private JButton btnApply;
	private JButton btnCancel;

	public BonesOptionsDialog(Bones parent){
		// Passing true makes the dialog modal, so showing it blocks input to the parent frame
		// until it is disposed.
		super(parent, "Game Settings", true);
		this.parent = parent;
		
		tabs = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.WRAP_TAB_LAYOUT);

		//tabs for types of options available
			
		// colors
		pnlColors = new JPanel();
		// GridLayout uses the row count when it is nonzero and derives the columns from it, so
		// these 16 labels fill 5 rows of ceil(16/5) = 4 columns each.
		pnlColors.setLayout(new GridLayout(5, 2));
		pnlColors.add(new JLabel("Choose color for tile:"));
		pnlColors.add(new JLabel("[]"));
		// Two blank labels follow the tile row, so the per-number rows start two cells later.
		pnlColors.add(new JLabel(""));
		pnlColors.add(new JLabel(""));
		pnlColors.add(new JLabel("Choose color for 6:"));
		pnlColors.add(new JLabel("[]"));
		pnlColors.add(new JLabel("Choose color for 5:"));
		pnlColors.add(new JLabel("[]"));
		pnlColors.add(new JLabel("Choose color for 4:"));
		pnlColors.add(new JLabel("[]"));
		pnlColors.add(new JLabel("Choose color for 3:"));
		pnlColors.add(new JLabel("[]"));
		pnlColors.add(new JLabel("Choose color for 2:"));
		pnlColors.add(new JLabel("[]"));
		pnlColors.add(new JLabel("Choose color for 1:"));
		pnlColors.add(new JLabel("[]"));
		tabs.add("Colors", pnlColors);
		
		// buttons
		JPanel pnlButtons = new JPanel(); //panel for Ok,Apply,Cancel buttons		
		btnOk = new JButton("OK");
		btnOk.addActionListener(this);
		pnlButtons.add(btnOk);
		btnApply = new JButton("Apply");
		btnApply.addActionListener(this);
		pnlButtons.add(btnApply);
		btnCancel = new JButton("Cancel");
		btnCancel.addActionListener(this);
		pnlButtons.add(btnCancel);

		JPanel pnl = new JPanel(); //container for tabs and buttons
		pnl.setLayout(new BorderLayout());
		pnl.add(tabs, BorderLayout.CENTER);
		pnl.add(pnlButtons, BorderLayout.SOUTH);
		
		// The scroll pane keeps every control reachable when the window is smaller than the 260 by
		// 300 layout.
		getContentPane().add(new JScrollPane(pnl));
		
		addWindowListener( new WindowRedirector(this));

		setSize(260, 300);
		// This must stay last. A modal show() does not return until the dialog is closed, so
		// listeners and layout must already be in place.
		show();
	}

	/**
	 * Disposes the dialog when a window event is passed in, with one trace line for both entry and
	 * exit.
	 */
	public void exitForm(WindowEvent evt) {
		Log.stacktr(Log.ENTER_EXIT, "BonesOptionsDialog - destroying dialog. ");
		this.dispose();
	}
	
	public void actionPerformed(ActionEvent evt) {
		Log.stacktr(Log.ENTER, "BonesOptionsPane.actionPerformed");
		try {
			Object src = evt.getSource();
			if (src instanceof JButton) {
				JButton btn = (JButton)src;
				// The buttons are told apart by identity against the three fields. Any source that
				// is not a JButton is ignored.
				if (btn == btnCancel) {
					this.dispose();
					Log.debug(Log.DEBUG_FLOW, "Disposing BonesOptionsDialog");
				} else if (btn == btnOk) {
					Log.debug(Log.DEBUG_BASIC, "Need to handle accept of options changed");
					this.dispose();
				} else if (btn == btnApply) {
					Log.debug(Log.DEBUG_BASIC, "Need to handle apply options");
				}
			}
		} catch (Exception e) {
			// The exception is logged and not rethrown, so a failure here does not reach the Swing
			// event thread.
			Log.error("Unspecified Exception caught in BonesOptionsDialog action thread", e);
		}
		Log.stacktr(Log.EXIT, "BonesOptionsPane.actionPerformed");
	}

	//convenience method for creating the proper gridbagconstraints object for panels
	private GridBagConstraints getGBC(int inGridY, int inGridX, int inGridWidth, int inGridHeight, double inWeightX, double inWeightY, int inAnchor, int inFill){
		// Parameters come row first, then column. Insets are zero on every side.
		GridBagConstraints outGBC= new GridBagConstraints();
		outGBC.gridx= inGridX;
		outGBC.gridy= inGridY;
		outGBC.gridheight= inGridHeight;
		outGBC.fill= inFill;
		outGBC.anchor= inAnchor;
		outGBC.insets= new Insets(0,0,0,0);
		outGBC.weightx = inWeightX;
		outGBC.weighty = inWeightY;
		return(outGBC);
	}
}
