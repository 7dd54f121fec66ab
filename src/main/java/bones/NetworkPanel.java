/*
 * Swing panel that shows the chat area and seat labels and relays game traffic between the Bones
 * game object and the network threads. In host mode the start button launches a BonesMultiServer
 * and connects this panel's own BonesNetworkClient to it; that first connection is seated at South
 * automatically, and later ones queue in connections until the host clicks a free seat button. The
 * seat-indexed servers array then routes bid, trump, play and hand messages to the right
 * connection, and the handle methods map an incoming thread back to its seat before calling
 * parent. In client mode Connect opens a BonesNetworkClient, the set and request methods unpack
 * incoming messages into parent calls, and the send methods reply to the host. At the end of each
 * round isCheckedIn gathers check-ins from every human seat before parent.clientsReady is called.
 */
package bones;

import bones.net.BonesMultiServer;
import bones.net.BonesMultiServerThread;
import bones.net.BonesNetworkClient;
import bones.net.BonesNetworkMessage;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/**
 * This is the panel that receives/sends over network, and displays the chat area.
 * If it is a server (isServer == true) it starts a server when Start Server is
 * clicked and connects its own client as the first player.
 * If it is a client (isServer == false) it doesn't connect to anything
 * until the user clicks on Connect.
**/
public class NetworkPanel extends JPanel implements ActionListener
	{
	/**
	 * Game object that receives decoded bids, trumps, plays and tricks, and is asked for the local
	 * user's choices.
	 */
	private Bones parent;
	/**
	 * Set only in the constructor; it picks which top panel is built and which branch runs in
	 * actionPerformed and setPlacement.
	 */
	private boolean isServer;

	private JButton btnSend;
	private JEditorPane text;
	private JTextField prompt;
	private JLabel lblStatus;
	private JPanel content;
	private JTextField txtName;

	private JButton btnConnect;
	private JTextField port;
	private JLabel lblSouth;
	/**
	 * Zero until a seat is known. doStartServer sets it to South on the host and setPlacement sets
	 * it on a client; setPlacement uses zero to tell the first placement from later broadcasts.
	 */
	private int tablePosition;
	private JScrollPane scroll;

	//client specific fields
	private JTextField hostIP;
	private JLabel lblNorth;
	private JLabel lblEast;
	private JLabel lblWest;

	private JLabel lblServerIP;
	//server specific placement buttons
	private JButton acceptNorth;
	private JButton acceptWest;
	private JButton acceptEast;

	/**
	 * One flag per seat index, set when a connection is seated, cleared per seat by disconnect and
	 * replaced with all-false by disconnectAll. handleNewPlayer reads all-false as meaning the
	 * connection is the host's own client.
	 */
	private boolean[] isTaken;
	/**
	 * Null between rounds: sendGameOver nulls it and handleCheckIn allocates a fresh all-false
	 * array on its first call of the round.
	 */
	private boolean[] isCheckedIn;

	private BonesMultiServer servThread;
	private BonesNetworkClient client;
	/**
	 * A null slot is a computer player; the handle methods find the seat by comparing thread
	 * identity against these slots.
	 */
	private BonesMultiServerThread[] servers;//indexed by table position
	/**
	 * Queue of {name, thread} pairs for connections waiting for a seat; a placement click always
	 * takes the entry at index 0.
	 */
	private Vector connections;

	/**
	 * Builds the top panel for the chosen mode above the chat area and status line; Send and the
	 * prompt stay disabled until a connection succeeds.
	 */
	public NetworkPanel(Bones parent, boolean isServer)
		{
		Log.stacktr(Log.ENTER,"NetworkPanel("+(isServer?"server)":"client)"));

		this.parent = parent;
		this.isServer = isServer;

		// Both arrays are sized MAX and indexed directly by the DominoOwner seat constants.
		isTaken = new boolean[Domino.DominoOwner.MAX];
		servers = new BonesMultiServerThread[Domino.DominoOwner.MAX];
		connections = new Vector();

		btnSend = new JButton("Send");

		btnSend.addActionListener(this);//register for button
		btnSend.setEnabled(false);//become enabled after connect happens.

		text = new JEditorPane();
		text.setEditable(false);
		prompt = new JTextField(20);
		prompt.setEditable(false);
		txtName = new JTextField(20);

		JPanel p = new JPanel();
		p.setLayout(new BorderLayout());
		p.add(prompt,"Center");
		p.add(btnSend,"East");

		JPanel pn = new JPanel();
		pn.setLayout(new BorderLayout());
		pn.add(new JLabel("Your name:"),"West");
		pn.add(txtName,"Center");

		JPanel app = new JPanel();
		app.setLayout(new BorderLayout());
		app.setBorder(BorderFactory.createTitledBorder(
			BorderFactory.createEtchedBorder(), "Chatroom"));
		app.add(pn,"North");
		app.add(scroll = new JScrollPane(text),"Center");
		app.add(p,"South");


		JPanel stats = new JPanel();
		stats.setLayout(new BorderLayout());
		stats.add(new JLabel("Status:"));
		stats.add(lblStatus = new JLabel("Not connected"));


		content = isServer?makeServerPanel():makeClientPanel();
		// This calls the panel's own setName override, not Component.setName, so it writes "South"
		// or "Client" into the name field and the South seat label. Both make methods create
		// lblSouth first, so it is never null here.
		this.setName((isServer?"South":"Client"));

		this.setLayout(new BorderLayout());
		this.add(content,"North");
		this.add(app,"Center");
		this.add(stats,"South");

		Log.stacktr(Log.EXIT,"NetworkPanel()");
		}


	/**
	 * Scrolls the chat to its end. After laying out the viewport it builds a rectangle of the
	 * viewport's size whose top is the text height minus the view height, then asks the viewport
	 * to show it.
	 */
	private void setScrolling()
		{
		if (scroll != null)
			{
			JViewport vp  = scroll.getViewport();
			if (vp != null)
				{
				vp.doLayout();
				Rectangle bounds = vp.getViewRect();
				// For example, with text 500 pixels high and a 200 pixel view, the rectangle
				// starts at y = 300, which is the last screenful.
				bounds.setRect(0,text.getBounds().getHeight() - bounds.getHeight(),
					bounds.getWidth(),bounds.getHeight());
				vp.scrollRectToVisible(bounds);
				}
			}
		}


	private boolean isServer()
		{
		return isServer;
		}

	/** Creates and returns the panel needed by a server. **/
	private JPanel makeServerPanel()
		{
		lblServerIP = new JLabel("Server Mode");
		btnConnect = new JButton("Start Server on port:");
		btnConnect.addActionListener(this);
		port = new JTextField(5);

		JPanel pn = new JPanel();
		pn.setLayout(new BorderLayout());
		pn.add(lblServerIP,"North");
		pn.add(port,"East");
		pn.add(btnConnect,"Center");

		JPanel seats = new JPanel();
		seats.setLayout(new BorderLayout());
		acceptNorth = new JButton("North");
		acceptNorth.addActionListener(this);
		acceptNorth.setEnabled(false);

		acceptEast = new JButton("East");
		acceptEast.addActionListener(this);
		acceptEast.setEnabled(false);

		acceptWest = new JButton("West");
		acceptWest.addActionListener(this);
		acceptWest.setEnabled(false);


		seats.add(acceptNorth,"North");
		seats.add(acceptEast,"East");
		seats.add(acceptWest,"West");
		lblSouth = new JLabel("South");
		lblSouth.setHorizontalAlignment(JLabel.CENTER);
		seats.add(lblSouth,"South");

		JPanel po = new JPanel();
		po.setLayout(new BorderLayout());
		po.add(pn,"North");
		po.add(seats,"Center");

		return po;
		}


	/**
	 * Host start sequence: parse the port, start the listener, lock the fields, connect this
	 * panel's own client as the first player, then enable chat and take the South seat.
	 */
	private void doStartServer()
		{
		Log.stacktr(Log.ENTER,"NetworkPanel.doStartServer");
		//first button press, so create and connect the server
		String pt = port.getText();
		int pnum = 80;
		// An empty port only sets the status here; parseInt then throws on the blank text, which
		// sets the same status and returns.
		if (pt.trim().equals(""))
			{
			setStatus("Invalid listen port specified.");
			}
		try
			{
			pnum = Integer.parseInt(pt);
			}
		catch (NumberFormatException nfe)
			{
			setStatus("Invalid listen port specified.");
			return;
			}

		String name = txtName.getText();

		// The listener runs on its own thread; handleNewPlayer is called back for each connection
		// it accepts.
		servThread = new BonesMultiServer(this, pnum);
		servThread.start();

		port.setEnabled(false);//don't want it changing with connections
		btnConnect.setEnabled(false);
		txtName.setEnabled(false);

		Log.debug(Log.DEBUG_EXTRA,"connecting first client to server");

		client = new BonesNetworkClient(this, name);
		// A nonzero result means the client could not connect, so the listener just started is
		// shut down through disconnectAll and the fields are enabled again.
		if (client.connect(servThread.getIP(),pnum) != 0)
			{
			client = null; //its socket never opened, so there is nothing to shut down
			disconnectAll();
			return;
			}
		client.start();

		try
			{
			// With DBG_DELAY at zero, this pause ends at once.
			Thread.sleep(DBG_DELAY);
			}
		catch (InterruptedException ie)
			{
			//ignore this
			}

		btnSend.setEnabled(true);
		prompt.setEditable(true);
		// The host always plays South; setPlacement tests tablePosition against zero.
		tablePosition = Domino.DominoOwner.SOUTH;

		setStatus("Server started at: "+servThread.getIP()+":"+pnum);
		Log.debug(Log.DEBUG_BASIC,"Server thread started at "+servThread.getIP()+":"+pnum);
		Log.stacktr(Log.EXIT,"NetworkPanel.doStartServer");
		}



	/**
	 * Seats a new connection. The first connection is seated at South without a click. A later one
	 * queues for the host's choice while a seat is free, and is told to quit when North, East and
	 * West are all taken.
	 */
	public void handleNewPlayer(String name, BonesMultiServerThread server)
		{
		Log.debug(Log.DEBUG_BASIC,"NetworkPanel.handleNewPlayer: New connection: "+name);
		//positions: 1 north, 2 south, 3 east, 4 west
		if (!isTaken[Domino.DominoOwner.NORTH] && !isTaken[Domino.DominoOwner.SOUTH] &&
			!isTaken[Domino.DominoOwner.EAST] && !isTaken[Domino.DominoOwner.WEST])
			{
			//auto accept and place at south
			isTaken[Domino.DominoOwner.SOUTH] = true;
			// servers[SOUTH] holds the first connection, which doStartServer opens from this
			// panel's own client.
			servers[Domino.DominoOwner.SOUTH] = server;
			// The name goes into txtName before the array is built, so slot 3 of the PLACE message
			// carries the host's name.
			setName(name);
			// The slot order west, north, east, host name, then the receiver's seat is the order
			// setPlacement reads.
			Object send[] = {acceptWest.getText(),acceptNorth.getText(),acceptEast.getText(),txtName.getText(),new Integer(Domino.DominoOwner.SOUTH)};
			BonesNetworkMessage ms = new BonesNetworkMessage(send,BonesNetworkMessage.PLACE);
			server.sendMessage(ms);
			}
		else
			{
			// Only free seats get an enabled button; when all three are taken none is enabled and
			// the branch below rejects the player.
			if (!isTaken[Domino.DominoOwner.WEST])
				acceptWest.setEnabled(true);
			if (!isTaken[Domino.DominoOwner.NORTH])
				acceptNorth.setEnabled(true);
			if (!isTaken[Domino.DominoOwner.EAST])
				acceptEast.setEnabled(true);
			if (isTaken[Domino.DominoOwner.NORTH] && isTaken[Domino.DominoOwner.EAST] &&
				isTaken[Domino.DominoOwner.WEST])
				{
				// A rejected connection is never added to connections, so no placement click can
				// pick it.
				server.sendMessage(new BonesNetworkMessage("Unable to join game, already four players",BonesNetworkMessage.QUIT));
				appendln("Cannot place any more players");
				}
			else
				{
				appendln("Select placement of new connection from "+name);
				//have to store the server and name of the placed player here
				Object data[] = {name,server};
				connections.add(data);
				}
			}
		}


	/**
	 * Gives the name sent by the connection seated at index, or the seat's own name string for a
	 * computer seat.
	 */
	public String getPlayerName(int index)
		{
		if (servers[index] != null)
			{
			return servers[index].getPlayerName();
			}
		else
			{
			return Domino.getOwnerString(index);
			}
		}


	/**
	 * Finds the bidder's seat by thread identity; a thread that is not seated, for example one
	 * still waiting in connections, matches no slot and its bid is dropped.
	 */
	public void handleBid(int bid, BonesMultiServerThread server)
		{
		for (int i = 0; i < servers.length; i++)
			{
			if (servers[i] == server && server != null)
				{
				// parent.setBid returns the bid text, used only in the log line.
				String b = parent.setBid(i,bid);
				Log.debug(Log.DEBUG_BASIC,"Bid ["+b+"] handled in NetworkPanel server for player:"+servers[i].getPlayerName());
				parent.doBidding();
				break;
				}
			}
		}


	/** Places the first waiting connection at the position of the clicked placement button. **/
	private void doPlace(JButton b, Object[] nameserver)
		{
		Log.stacktr(Log.ENTER,"NetworkPanel.doPlace");
		String placed = (String) nameserver[0];
		BonesMultiServerThread server = (BonesMultiServerThread) nameserver[1];

		appendln("Placing "+placed+" at "+b.getText());
		// The button now shows the player's name, so its text is the seat name that the PLACE
		// messages below send.
		b.setText(placed);
		// All buttons go off first; the block below turns the free ones back on only if more
		// connections are waiting.
		acceptWest.setEnabled(false);
		acceptNorth.setEnabled(false);
		acceptEast.setEnabled(false);
		int location = 0;

		if (b == acceptWest)
			location = Domino.DominoOwner.WEST;
		else if (b == acceptEast)
			location = Domino.DominoOwner.EAST;
		else if (b == acceptNorth)
			location = Domino.DominoOwner.NORTH;
		else
			{
			Log.error("Unable to determine place: NetworkPanel.doPlace "+b.toString(),new Exception());
			setStatus("Error: unable to determine placement");
			return;
			}

		// Once seated, the thread is found by the handle methods and counted by isHuman.
		servers[location] = server;
		isTaken[location] = true;
		// Connections still waiting keep the free seats on offer.
		if (!connections.isEmpty())
			{
			acceptWest.setEnabled(!isTaken[Domino.DominoOwner.WEST]);
			acceptNorth.setEnabled(!isTaken[Domino.DominoOwner.NORTH]);
			acceptEast.setEnabled(!isTaken[Domino.DominoOwner.EAST]);
			}

		// Every seated client except South gets the updated names, with its own seat index in slot
		// 4, so each can redraw its labels from its own viewpoint.
		for (int i = 0; i < servers.length; i++)
			{
			if (servers[i] != null && i != Domino.DominoOwner.SOUTH)//just server hard coded here
				{
				Object mbox[] = {acceptWest.getText(),acceptNorth.getText(),acceptEast.getText(),txtName.getText(),new Integer(i)};
				BonesNetworkMessage ms = new BonesNetworkMessage(mbox, BonesNetworkMessage.PLACE);
				servers[i].sendMessage(ms);
				}
			}

		appendln("Start the game when all players have been set");

		Log.stacktr(Log.EXIT,"NetworkPanel.doPlace");
		}


	/** Sends the west, north and east hands to those players if they are client connections. **/
	public void sendHands(Hand h1, Hand h2, Hand h3)
		{
		// Seats without a connection are skipped; the hands of computer seats are only sent to
		// seats that have a connection.
		if (servers[Domino.DominoOwner.NORTH] != null)
			{
			Log.debug(Log.DEBUG_BASIC,"Sending hand to north "+h2.toString());
			Object handPackage = createHandPackage(h2);
			BonesNetworkMessage send = new BonesNetworkMessage(handPackage, BonesNetworkMessage.HAND);
			servers[Domino.DominoOwner.NORTH].sendMessage(send);
			}
		if (servers[Domino.DominoOwner.WEST] != null)
			{
			Log.debug(Log.DEBUG_BASIC,"Sending hand to west "+h1.toString());
			Object handPackage = createHandPackage(h1);
			BonesNetworkMessage send = new BonesNetworkMessage(handPackage, BonesNetworkMessage.HAND);
			servers[Domino.DominoOwner.WEST].sendMessage(send);
			}
		if (servers[Domino.DominoOwner.EAST] != null)
			{
			Log.debug(Log.DEBUG_BASIC,"Sending hand to east "+h3.toString());
			Object handPackage = createHandPackage(h3);
			BonesNetworkMessage send = new BonesNetworkMessage(handPackage, BonesNetworkMessage.HAND);
			servers[Domino.DominoOwner.EAST].sendMessage(send);
			}
		}


	/**
	 * Packs a hand as an 8-slot array: slot 0 is the Hand object and slots 1 to 7 hold the first
	 * seven dominoes from getAll. getAll must return at least seven entries or the copy throws;
	 * setHand rebuilds the hand from exactly these slots.
	 */
	private Object createHandPackage(Hand h)
		{
		Domino[] dd = h.getAll();
		Object[] a = new Object[8];
		for (int i = 1; i < a.length; i++)
			a[i] = dd[i-1];
		a[0] = h;
		return a;
		}


	/**
	 * Broadcasts through the listener, so it needs servThread, which exists only after
	 * doStartServer on the host.
	 */
	public void sendSystemMessage(String msg)
		{
		servThread.sendMessage(new BonesNetworkMessage(msg, BonesNetworkMessage.SYSTEM));
		}


	/** Allows the Bones class to ask if a player is controlled by the server or computer. **/
	public boolean isHuman(int index)
		{
		// South counts as human because the host plays there; any other seat counts only while it
		// has a connection thread.
		if (index == Domino.DominoOwner.SOUTH||servers[index] != null)
			return true;
		else
			return false;
		}


	/**
	 * index must be a seated connection. The three values arrive at requestBid in this order as h,
	 * lb and pb.
	 */
	public void sendBidRequest(int index, int h, int lb, int pb)
		{
		Integer[] bounds = {new Integer(h), new Integer(lb), new Integer(pb) };
		servers[index].sendMessage(new BonesNetworkMessage(bounds, BonesNetworkMessage.BID_REQUEST));
		}


	public void sendBidUpdate(int index, String str)
		{
		// The player name is used only for the log; the index and text pair goes to every
		// connection through the listener.
		String player = isHuman(index)?servers[index].getPlayerName():Domino.getOwnerString(index);
		Object[] upd = {new Integer(index), str };
		BonesNetworkMessage send = new BonesNetworkMessage(upd,BonesNetworkMessage.BID);
		Log.debug(Log.DEBUG_FLOW,"Sending bid \""+str+"\" to all from "+player);
		servThread.sendMessage(send);
		}


	/**
	 * Broadcast of the winning bid; setBidComplete on each client reads lead, the boolean and the
	 * text in this order.
	 */
	public void sendBidComplete(int lead, boolean lh, String val)
		{
		Object[] bids = {new Integer(lead), new Boolean(lh), val };
		BonesNetworkMessage send = new BonesNetworkMessage(bids,BonesNetworkMessage.BID_COMPLETE);
		servThread.sendMessage(send);
		}


	public void sendTrumpRequest(int pos)
		{
		// Like the other per-seat sends, this requires servers[pos] to be non-null.
		servers[pos].sendMessage(new BonesNetworkMessage(null, BonesNetworkMessage.TRUMP_REQUEST));
		}


	public void handleTrump(String trump, BonesMultiServerThread server)
		{
		for (int i = 0; i < servers.length; i++)
			{
			if (servers[i] == server && server != null)
				{
				Log.debug(Log.DEBUG_BASIC,"Trump ["+trump+"] handled in NetworkPanel server for player"+servers[i].getPlayerName());
				parent.handleTrumpSelection(trump);
				break;
				}
			}
		}


	public void sendTrumpUpdate(int trump)
		{
		servThread.sendMessage(new BonesNetworkMessage(new Integer(trump), BonesNetworkMessage.TRUMP_COMPLETE));
		}


	public void sendDisable(int pos)
		{
		servers[pos].sendMessage(new BonesNetworkMessage(null, BonesNetworkMessage.DISABLE));
		}


	public void sendPlayRequest(int pos, int suit)
		{
		servers[pos].sendMessage(new BonesNetworkMessage(new Integer(suit),BonesNetworkMessage.PLAY_REQUEST));
		}


	/**
	 * Plays from a thread that is not seated match no slot and are ignored.
	 */
	public void handlePlay(Domino d, BonesMultiServerThread server)
		{
		for (int i = 0; i < servers.length; i++)
			{
			if (servers[i] == server && server != null)
				{
				Log.debug(Log.DEBUG_BASIC,"Play ["+d.toString()+"] handled in NetworkPanel server for player:"+servers[i].getPlayerName());
				parent.handlePlaySelection(d);
				break;
				}
			}
		}


	/** Sends out information to all clients when a new following play is made. **/
	public void sendPlayUpdate(int pos, Domino play)
		{
		// The host's own client at South is skipped; the parent updates the host's screen
		// directly.
		for (int i = 0; i < servers.length; i++)
			{
			if (servers[i] != null && i != Domino.DominoOwner.SOUTH)//just server hard coded here
				{
				Object[] data = {new Integer(pos), play};
				BonesNetworkMessage mbox = new BonesNetworkMessage(data,BonesNetworkMessage.PLAY);
				servers[i].sendMessage(mbox);
				}
			}
		}


	/**
	 * Builds one array shared by all recipients: the trick's elements first, then the lead index
	 * less one, then the trump. setTrick expects the lead index at slot 4, so the trick must
	 * enumerate exactly four entries, nulls included.
	 */
	public void sendTrick(Trick t)
		{
		Enumeration en = t.elements();
		Object[] ar = new Object[7];
		int i = 0;
		while (en.hasMoreElements())
			ar[i++] = en.nextElement();
		// Subtracting one turns the lead index into the array slot that setTrick reads as the lead
		// domino.
		ar[i++] = new Integer(t.getLeadIndex() - 1);
		ar[i++] = new Integer(Domino.getTrump());

		for (int ii = 0; ii < servers.length; ii++)
			{
			if (servers[ii] != null && ii != Domino.DominoOwner.SOUTH)
				{
				BonesNetworkMessage mbox = new BonesNetworkMessage(ar,BonesNetworkMessage.TRICK);
				servers[ii].sendMessage(mbox);
				}
			}
		}


	/** Sends a message to the clients saying the game is over,
	 * then checks in the host's own connection.  This prepares for the
	 * next round, and gives time for the players to see the results and newly
	 * disabled hands.
	**/
	public void sendGameOver()
		{
		// Nulling the array makes handleCheckIn start a fresh round of check-ins.
		isCheckedIn = null;//to reset in handleCheckIn
		servThread.sendMessage(new BonesNetworkMessage(null,BonesNetworkMessage.GAMEOVER));
		// The host checks itself in at once; other seats count once handleCheckIn is called with
		// their threads.
		handleCheckIn(servers[Domino.DominoOwner.SOUTH]);
		}


	/**
	 * Marks the calling thread's seat as checked in, then broadcasts a waiting notice for each
	 * human seat still missing. When none are missing, parent.clientsReady is called.
	 */
	public void handleCheckIn(BonesMultiServerThread server)
		{
		Log.stacktr(Log.ENTER,"NetworkPanel.handleCheckIn");
		//check if every one has checked in before starting the game
		if (isCheckedIn == null)
			{
			isCheckedIn = new boolean[Domino.DominoOwner.MAX];
			}

		for (int i = 0; i < servers.length; i++)
			{
			if (servers[i] == server && server != null)
				{
				isCheckedIn[i] = true;
				String name = servers[i].getPlayerName();
				sendSystemMessage(name+" has checked in for the next round.");
				}
			}

		boolean all = true;
		// Example: with the host and one player at North, the host's own check-in leaves North
		// false and broadcasts a waiting notice. North's later check-in makes all true.
		for (int i = 0; i < isCheckedIn.length; i++)
			{
			if (isHuman(i))
				{
				if (!isCheckedIn[i])
					{
					all = false;

					String name = servers[i].getPlayerName();
					sendSystemMessage("Waiting for "+name+" to check in.");
					}
				}
			}

		if (all)
			{
			Log.debug(Log.DEBUG_EXTRA,"All clients have checked in");
			parent.clientsReady();
			}

		Log.stacktr(Log.EXIT,"NetworkPanel.handleCheckIn");
		}


	/**
	 * Returns the live array, not a copy, so callers see later seat changes.
	 */
	public BonesMultiServerThread[] getServers()
		{
		if (servers == null)
			return new BonesMultiServerThread[0];
		else
			return servers;
		}


	/** Creates and returns the panel needed to become a client. **/
	private JPanel makeClientPanel()
		{
		lblServerIP = new JLabel("Client Mode");
		btnConnect = new JButton("Connect to [server][port]:");
		btnConnect.addActionListener(this);
		hostIP = new JTextField(15);
		port = new JTextField(5);



		JPanel address = new JPanel();
		address.setLayout(new BorderLayout());
		address.add(hostIP,"Center");
		address.add(port,"East");

		JPanel pn = new JPanel();
		pn.setLayout(new BorderLayout());
		pn.add(lblServerIP,"North");
		pn.add(address,"South");
		pn.add(btnConnect,"Center");


		JPanel seats = new JPanel();
		seats.setLayout(new BorderLayout());
		lblNorth = new JLabel("North");
		lblNorth.setHorizontalAlignment(JLabel.CENTER);

		lblEast = new JLabel("East");
		lblEast.setHorizontalAlignment(JLabel.CENTER);

		lblWest = new JLabel("West");
		lblWest.setHorizontalAlignment(JLabel.CENTER);

		lblSouth = new JLabel("South");
		lblSouth.setHorizontalAlignment(JLabel.CENTER);

		seats.add(lblNorth,"North");
		seats.add(lblEast,"East");
		seats.add(lblWest,"West");
		seats.add(lblSouth,"South");

		JPanel po = new JPanel();
		po.setLayout(new BorderLayout());
		po.add(pn,"North");
		po.add(seats,"Center");

		return po;
		}



	//called when Connect button pressed on Client side
	private void doConnect()
		{
		Log.stacktr(Log.ENTER,"NetworkPanel.doConnect");
		String pt = port.getText();
		String hn = hostIP.getText();
		int pnum = 80;
		// A blank port doesn't return here; with a host given, parseInt then fails and the status
		// ends as the listen port message.
		if (pt.trim().equals(""))
			{
			setStatus("Invalid host port specified.");
			}
		if (hn.trim().equals(""))
			{
			setStatus("Invalid host IP specified.");
			return;
			}
		try
			{
			pnum = Integer.parseInt(pt);
			}
		catch (NumberFormatException nfe)
			{
			setStatus("Invalid listen port specified.");
			return;
			}
		String name = txtName.getText();

		client = new BonesNetworkClient(this, name);
		// Zero means connected; any other value is logged as the error code.
		int status = client.connect(hn,pnum);
		if (status == 0)
			{
			port.setEnabled(false);//don't want it changing with connections
			hostIP.setEnabled(false);
			btnConnect.setEnabled(false);
			txtName.setEnabled(false);

			client.start();
			// The game is reset before any placement or hand message is handled.
			parent.resetGame();

			btnSend.setEnabled(true);
			prompt.setEditable(true);

			setStatus("Client started");
			Log.debug(Log.DEBUG_BASIC,"Client thread started");
			}
		else
			{
			setStatus("Client failed connect");
			client = null; //its socket never opened, so there is nothing to shut down
			Log.warning("Client failed to connect. Error code: "+status);
			}
		Log.stacktr(Log.EXIT,"NetworkPanel.doConnect");
		}


	/** Called on clients if a message comes in giving the game placement,
	 * or locally if this is server.  Sets table placement and puts message
	 * in text box so new player knows where they are.
	**/
	public void setPlacement(Object data)
		{
		// Relabels the seats from the receiver's viewpoint, so the receiver always appears at
		// South and the other names are rotated around it.
		Object[] mbox = (Object[]) data;
		String[] positions = new String[5];
		String placed = null;

		//mbox holds west, north, east and host names, then the receiver's position
		switch (((Integer)mbox[4]).intValue())
			{
			// For a player at North, the host in slot 3 shows across the table as North, the East
			// player shows at the West label and the West player at the East label.
			case Domino.DominoOwner.NORTH:
				positions[Domino.DominoOwner.WEST] = (String) mbox[2];
				positions[Domino.DominoOwner.EAST] = (String) mbox[0];
				positions[Domino.DominoOwner.NORTH] = (String) mbox[3];
				placed = "North";
				break;
			case Domino.DominoOwner.SOUTH:
				positions[Domino.DominoOwner.WEST] = (String) mbox[0];
				positions[Domino.DominoOwner.EAST] = (String) mbox[2];
				positions[Domino.DominoOwner.NORTH] = (String) mbox[1];
				appendln("You are the network host, placed at the South positon");
				break;
			case Domino.DominoOwner.EAST:
				positions[Domino.DominoOwner.WEST] = (String) mbox[3];
				positions[Domino.DominoOwner.EAST] = (String) mbox[1];
				positions[Domino.DominoOwner.NORTH] = (String) mbox[0];
				placed = "East";
				break;
			case Domino.DominoOwner.WEST:
				positions[Domino.DominoOwner.WEST] = (String) mbox[1];
				positions[Domino.DominoOwner.EAST] = (String) mbox[3];
				positions[Domino.DominoOwner.NORTH] = (String) mbox[2];
				placed = "West";
				break;
			}

		// Only a client's first placement has tablePosition zero. Later PLACE broadcasts, sent
		// when someone else is seated, just note the change.
		if (placed != null && tablePosition == 0)
			appendln("Placed by server at "+placed+" position");

		if (tablePosition != 0)
			{
			appendln("Received table placement for new player");
			}

		// The host writes names onto its placement buttons, which is also the text doPlace sends
		// on.
		if (isServer())
			{
			acceptWest.setText(positions[Domino.DominoOwner.WEST]);
			acceptEast.setText(positions[Domino.DominoOwner.EAST]);
			acceptNorth.setText(positions[Domino.DominoOwner.NORTH]);
			}
		else
			{
			lblWest.setText(positions[Domino.DominoOwner.WEST]);
			lblEast.setText(positions[Domino.DominoOwner.EAST]);
			lblNorth.setText(positions[Domino.DominoOwner.NORTH]);

			tablePosition = ((Integer)mbox[4]).intValue();
			// The client's own name goes onto the South label.
			setName(txtName.getText());
			appendln("Waiting for "+mbox[3].toString()+" to start the game");
			parent.setText("Waiting for "+mbox[3].toString()+" to start the game");
			}
		}


	/** Called on clients when a hand message is received, and sets it into
	 * the parent's handPanel.
	**/
	public void setHand(Object data)
		{
		// The hand is cleared and rebuilt from slots 1 to 7, so the dominoes come from the
		// explicit slots, not from the hand's own contents.
		Object[] a = (Object[]) data;
		Hand h = (Hand) a[0];
		h.reset();
		for (int i = 1; i < a.length; i++)
			h.add(((Domino)a[i]));
		parent.setHand(h);
		}


	/** Called on clients when a bid update message is received. **/
	public void setBid(Object data)
		{
		Log.stacktr(Log.ENTER_EXIT,"netpanel.setBid");
		Object[] mbox = (Object[]) data;
		// Index and text pair as built by sendBidUpdate on the host.
		parent.setBid(((Integer)mbox[0]).intValue(),mbox[1].toString());
		}


	public void requestBid(Object data)
		{
		// The order is h, lb, pb, as packed by sendBidRequest.
		Integer[] mbox = (Integer[]) data;
		parent.requestBid(mbox[0].intValue(),mbox[1].intValue(),mbox[2].intValue());
		}


	/**
	 * BID here carries a bare Integer from a client, while sendBidUpdate uses the same type
	 * for an index and text pair sent by the server.
	 */
	public void sendBid(int value)
		{
		BonesNetworkMessage mbox = new BonesNetworkMessage(new Integer(value), BonesNetworkMessage.BID);
		client.sendMessage(mbox);
		}


	public void setBidComplete(Object data)
		{
		Log.stacktr(Log.ENTER_EXIT,"netpanel.setBidComplete");
		Object[] mbox = (Object[]) data;
		parent.setBidComplete(((Integer)mbox[0]).intValue(), ((Boolean)mbox[1]).booleanValue(), mbox[2].toString());
		}


	public void requestTrump()
		{
		Log.stacktr(Log.ENTER_EXIT,"netpanel.requestTrump");
		parent.getTrump();
		}


	public void sendTrump(String value)
		{
		BonesNetworkMessage mbox = new BonesNetworkMessage(value, BonesNetworkMessage.TRUMP);
		client.sendMessage(mbox);
		}


	public void setTrump(Object data)
		{
		// The trump index sent by sendTrumpUpdate.
		parent.setTrump(((Integer)data).intValue());
		}


	public void disableHand()
		{
		parent.disableHand();
		}


	public void requestPlay(Object data)
		{
		// suit comes from sendPlayRequest on the host.
		int suit = ((Integer)data).intValue();
		Log.stacktr(Log.ENTER_EXIT,"netpanel.requestPlay");
		parent.getUserPlay(suit);
		}


	/**
	 * PLAY carries a bare Domino from a client, while sendPlayUpdate uses it for a seat and
	 * Domino pair.
	 */
	public void sendPlay(Domino d)
		{
		BonesNetworkMessage mbox = new BonesNetworkMessage(d, BonesNetworkMessage.PLAY);
		client.sendMessage(mbox);
		}


	public void setPlay(Object data)
		{
		Log.stacktr(Log.ENTER_EXIT,"netpanel.setPlay");
		Object[] nd = (Object[]) data;
		// Seat index and Domino as packed by sendPlayUpdate.
		parent.updatePlay(((Integer)nd[0]).intValue(),((Domino)nd[1]));
		}


	public void setTrick(Object data)
		{
		Object[] ar = (Object[]) data;
		if (ar == null || ar.length < 5 || !(ar[4] instanceof Integer))
			{
			Log.warning("NetworkPanel.setTrick received malformed trick data");
			return;
			}
		// leadPos is the slot sendTrick computed; it must point at a Domino among slots 0 to 3.
		int leadPos = ((Integer)ar[4]).intValue();
		if (leadPos < 0 || leadPos >= 4 || !(ar[leadPos] instanceof Domino))
			{
			Log.warning("NetworkPanel.setTrick received invalid lead position: "+leadPos);
			return;
			}
		// The trick is built from the lead domino first. The others are added in array order, and
		// the loop stops at the first entry that is neither a Domino nor null, which is the lead
		// Integer. A null is a seat that sat out (nello); its turn counts as played, as on the host.
		Trick t = new Trick((Domino) ar[leadPos]);
		int i = 0;
		try
			{
			while (i < ar.length && (ar[i] instanceof Domino || ar[i] == null))
				{
				if (ar[i] != null)
					{
					Log.debug(Log.DEBUG_FLOW,"NetworkPanel.setTrick found Domino:"+ar[i].toString());
					if (i != leadPos)
						{
						Log.debug(Log.DEBUG_EXTRA,"add to trick: d:"+ar[i].toString()+" d.o:"+Domino.getOwnerString(((Domino)ar[i]).getOwner())+" i:"+i+" i.o:"+Domino.getOwnerString(i));
						t.add(((Domino) ar[i]));
						}
					}
				else
					t.addPlay();
				i++;
				}
			}
		catch (TrickException te)
			{
			// A rejected domino is logged and the trick built so far still goes to parent.
			Log.error(te.getMessage(),te);
			}
		Log.debug(Log.DEBUG_BASIC,"The trick: "+t.toString());
		parent.updateTrick(t);
		}


	public void setGameOver()
		{
		// Only clients compute and show the result here; on both sides the marks are updated.
		if (!isServer)
			{
			String str = parent.checkGameover();
			// A null result is shown as an empty string.
			if (str == null) str = "";
			Log.debug(Log.DEBUG_FLOW,"Client: checkGameover from parent returned ["+str+"]");

			parent.doGameOver(str);

			parent.clientReset();
			}
		parent.setMarks();
		Log.stacktr(Log.ENTER_EXIT,"NetworkPanel.setGameOver");
		}


	public void sendReady()
		{
		// GAMEOVER also serves as the client's reply once it is ready for the next round.
		client.sendMessage(new BonesNetworkMessage(null, BonesNetworkMessage.GAMEOVER));
		}


	public void setStatus(String str)
		{
		lblStatus.setText(str);
		}

	/**
	 * Overrides Component.setName, so the panel's component name never changes; instead the text
	 * goes into the name field and the South seat label.
	 */
	public void setName(String str)
		{
		txtName.setText(str);
		lblSouth.setText(str);
		}

	/** Stops all of the threads associated with this panel, and reenables the fields. **/
	public void disconnectAll()
		{
		Log.stacktr(Log.ENTER,"NetworkPanel.disconnectAll - nulling threads");

		if (servThread != null)
			{
			servThread.shutdown();
			servThread = null;
			}
		if (client != null)
			{
			client.shutdown();
			client = null;
			}

		// Every seated connection is shut down, including South.
		for (int i = 0; i < servers.length; i++)
			{
			if (servers[i] != null)
				{
				servers[i].shutdown();
				servers[i] = null;
				}
			}
		// Connections still waiting for a seat are closed too, and every seat is free again.
		while (!connections.isEmpty())
			((BonesMultiServerThread) ((Object[]) connections.remove(0))[1]).shutdown();
		// Check-in state in isCheckedIn is not touched; sendGameOver resets it at the next round.
		isTaken = new boolean[Domino.DominoOwner.MAX];

		port.setEnabled(true);
		// hostIP exists only in client mode.
		if (hostIP != null)
			hostIP.setEnabled(true);
		btnConnect.setEnabled(true);
		txtName.setEnabled(true);
		btnSend.setEnabled(false);
		prompt.setEditable(false);

		Log.stacktr(Log.EXIT,"NetworkPanel.disconnectAll");
		}


	/**
	 * Frees the seat so handleNewPlayer can offer it again; it doesn't shut the thread down or
	 * reset the button text.
	 */
	public void disconnect(BonesMultiServerThread server)
		{
		for (int i = 0; i < servers.length; i++)
			{
			if (servers[i] != null && servers[i] == server)
				{
				servers[i] = null;
				isTaken[i] = false;
				}
			}
		}



	public NetworkPanel appendln(String str)
		{
		return append(str+"\n");
		}


	/**
	 * Returns this so calls can chain. Off the event thread it returns before the text changes,
	 * since the append only runs later from the queue.
	 */
	public NetworkPanel append(String str)
		{
		// Network threads append too; the chat area is only changed on the event thread, where a
		// second writer can't hold the text while waiting for the layout lock.
		if (!SwingUtilities.isEventDispatchThread())
			{
			SwingUtilities.invokeLater(() -> append(str));
			return this;
			}
		text.setText(text.getText()+str);
		setScrolling();
		return this;
		}

	/**
	 * Replaces the whole chat text instead of appending, then scrolls to the end.
	 */
	public void setText(String str)
		{
		text.setText("<html>"+str);
		setScrolling();
		}


	/**
	 * Handles every button on the panel; any exception is logged here so it is not passed on to
	 * Swing.
	 */
	public void actionPerformed(ActionEvent theEvent)
		{
		Log.stacktr(Log.ENTER,"NetworkPanel.actionPerformed");
		try
			{
			Object source = theEvent.getSource();
			if (source instanceof JButton)
				{
				JButton btn = (JButton) source;
				if (btn == btnSend)
					{
					Log.debug(Log.DEBUG_BASIC,"Send button pressed");
					// Blank input is not sent, but the prompt is cleared either way. client is set
					// before Send becomes enabled.
					if (!prompt.getText().trim().equals(""))
						client.sendChat(prompt.getText(),txtName.getText());
					prompt.setText("");
					}

				if (isServer)
					{
					if (btn == btnConnect)
						{
						Log.debug(Log.DEBUG_BASIC,"Start Server button pressed");
						text.setText("");
						doStartServer();
						}
					else if (btn == acceptNorth || btn == acceptWest || btn == acceptEast)
						{
						Log.debug(Log.DEBUG_BASIC,"Placement button pressed");
						// An enabled placement button should always have a queued connection; the
						// else branch reports the case where none is waiting.
						if (!connections.isEmpty())
							{
							doPlace(btn, (Object[]) connections.remove(0));//get 1st on list
							}
						else
							{
							Log.error("Empty list of connections with active button",new Exception());
							setStatus("Error accepting connection location");
							}
						}
					}
				else
					{
					if (btn == btnConnect)
						{
						Log.debug(Log.DEBUG_BASIC,"Connect to Server button pressed");
						text.setText("");
						doConnect();
						}
					}
				}
			}
		catch (Exception e)
			{
			Log.error("Unspecified Exception caught in Network Panel action thread",e);
			}

		Log.stacktr(Log.EXIT,"NetworkPanel.actionPerformed");
		}


	/**
	 * Length of the pause in doStartServer after the host's client starts; zero means no wait.
	 */
	public static final long DBG_DELAY = 0;
	}
