package bones;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * The 28 tiles of a double-six set, shared statically by all instances; each instance keeps its
 * own deal order.
 */
public class Boneyard extends JPanel{
	/**
	 * Symmetric table: BONES[a][b] and BONES[b][a] hold the same Domino, built with suit <= rank,
	 * so 49 cells hold 28 distinct tiles; BONES[5][2] is the object created as Domino(2, 5).
	 */
	public static Domino[][] BONES= new Domino[7][7];
	/**
	 * Set by the most recently constructed Boneyard.
	 */
	public static Bones parent= null;
	private static Random rnd;
	private Vector currentList; //stores the Dominoes in current order
	/**
	 * getNext advances it; randomize and doFileInit set it back to 0 after rebuilding the list.
	 */
	private int currentItem; //tracks next item to be returned
	private static String initFile= null;

	static{
		Log.stacktr(Log.ENTER, "BoneYard.<static init>");
		rnd= new Random();
		int rank; //place on one side of domino (one-dot with 6-dot, etc.)
		int suit= 0; //place on other side of domino
		// Row 0 creates all seven tiles with a blank side.
		BONES[suit][(rank= 0)]= new Domino(suit, rank);
		BONES[suit][(rank+= 1)]= new Domino(suit, rank);
		BONES[suit][(rank+= 1)]= new Domino(suit, rank);
		BONES[suit][(rank+= 1)]= new Domino(suit, rank);
		BONES[suit][(rank+= 1)]= new Domino(suit, rank);
		BONES[suit][(rank+= 1)]= new Domino(suit, rank);
		BONES[suit][(rank+= 1)]= new Domino(suit, rank);
		// Each later row first copies the tiles already created in earlier rows from their column,
		// then creates the rest; rows must be built in this order so the copied cells exist.
		BONES[(++suit)][(rank= 0)]= BONES[0][(suit)];
		BONES[suit][(rank+= 1)]= new Domino(suit, rank);
		BONES[suit][(rank+= 1)]= new Domino(suit, rank);
		BONES[suit][(rank+= 1)]= new Domino(suit, rank);
		BONES[suit][(rank+= 1)]= new Domino(suit, rank);
		BONES[suit][(rank+= 1)]= new Domino(suit, rank);
		BONES[suit][(rank+= 1)]= new Domino(suit, rank);
		BONES[(++suit)][(rank= 0)]= BONES[0][(suit)];
		BONES[suit][(rank+= 1)]= BONES[1][(suit)];
		BONES[suit][rank+= 1]= new Domino(suit, rank);
		BONES[suit][(rank+= 1)]= new Domino(suit, rank);
		BONES[suit][(rank+= 1)]= new Domino(suit, rank);
		BONES[suit][(rank+= 1)]= new Domino(suit, rank);
		BONES[suit][(rank+= 1)]= new Domino(suit, rank);
		BONES[(++suit)][(rank= 0)]= BONES[0][(suit)];
		BONES[suit][(rank+= 1)]= BONES[1][(suit)];
		BONES[suit][(rank+= 1)]= BONES[2][(suit)];
		BONES[suit][(rank+= 1)]= new Domino(suit, rank);
		BONES[suit][(rank+= 1)]= new Domino(suit, rank);
		BONES[suit][(rank+= 1)]= new Domino(suit, rank);
		BONES[suit][(rank+= 1)]= new Domino(suit, rank);
		BONES[(++suit)][(rank= 0)]= BONES[0][(suit)];
		BONES[suit][(rank+= 1)]= BONES[1][(suit)];
		BONES[suit][(rank+= 1)]= BONES[2][(suit)];
		BONES[suit][(rank+= 1)]= BONES[3][(suit)];
		BONES[suit][(rank+= 1)]= new Domino(suit, rank);
		BONES[suit][(rank+= 1)]= new Domino(suit, rank);
		BONES[suit][(rank+= 1)]= new Domino(suit, rank);
		BONES[(++suit)][(rank= 0)]= BONES[0][(suit)];
		BONES[suit][(rank+= 1)]= BONES[1][(suit)];
		BONES[suit][(rank+= 1)]= BONES[2][(suit)];
		BONES[suit][(rank+= 1)]= BONES[3][(suit)];
		BONES[suit][(rank+= 1)]= BONES[4][(suit)];
		BONES[suit][(rank+= 1)]= new Domino(suit, rank);
		BONES[suit][(rank+= 1)]= new Domino(suit, rank);
		BONES[(++suit)][(rank= 0)]= BONES[0][(suit)];
		BONES[suit][(rank+= 1)]= BONES[1][(suit)];
		BONES[suit][(rank+= 1)]= BONES[2][(suit)];
		BONES[suit][(rank+= 1)]= BONES[3][(suit)];
		BONES[suit][(rank+= 1)]= BONES[4][(suit)];
		BONES[suit][(rank+= 1)]= BONES[5][(suit)];
		BONES[suit][(rank+= 1)]= new Domino(suit, rank);
		Log.stacktr(Log.EXIT, "Boneyard.<static init>");
	}

		public Boneyard(Bones in_parent){
		Boneyard.parent= in_parent;
		Log.stacktr(Log.ENTER, "Boneyard()");
		//initialize vector for storing current bones, in the order in which they will be dealt
		currentList= new Vector(28);
		Log.stacktr(Log.EXIT, "Boneyard()");
	}

	/** resetAll()
	 *	loops thru all dominoes in the boneyard and calls reset.
	 */
	public void resetAll(){
		Log.stacktr(Log.ENTER_EXIT, "Boneyard.resetAll");
 		// Starting rank at suit visits each distinct tile once instead of twice through its
 		// mirrored cell.
 		for (int suit= 0; suit < BONES.length; suit++){
 			for (int rank= suit; rank < BONES[suit].length; rank++){
			  BONES[suit][rank].reset();
			}
		}
	}

  	/** randomize()
  	 * resets all dominoes and shuffles them into a new deal order.
  	 */
  	public void randomize(){
		Log.stacktr(Log.ENTER, "Boneyard.randomize");
		this.resetAll();
		//remove as many as can be found in loop
		this.currentList.removeAllElements();
		this.currentItem= 0;
		//shuffle the dominoes
		int fromSuit;
		int fromRank;
		int i= 0;
		// Queues all 28 tiles in random order. Each draw picks one of 49 cells; only the cell with
		// suit <= rank counts, so every tile has the same chance. Picks already queued are retried.
		while (i < 28){
			fromSuit= rnd.nextInt(7);
			fromRank= rnd.nextInt(7);
			// Owner NONE marks a tile not yet queued; setting BONEYARD keeps it from being queued again.
			if (fromSuit <= fromRank && BONES[fromSuit][fromRank].getOwner() == Domino.DominoOwner.NONE){
				//first mark as dealt
				BONES[fromSuit][fromRank].setOwner(Domino.DominoOwner.BONEYARD);
				//add to currentList
				this.currentList.add(BONES[fromSuit][fromRank]);
				i++;
			}
		}
		Log.stacktr(Log.EXIT, "Boneyard.randomize");
   }

	/**
	 *	utility function to set the visibility of all dominoes in the boneyard.
	 */
	public void showAll() {
		Log.stacktr(Log.ENTER, "Boneyard.showAll");
		for (int suit= 0; suit < BONES.length; suit++){
			for (int rank= suit; rank < BONES[suit].length; rank++){
			  BONES[suit][rank].setVisible(true);
			}
		}
		Log.stacktr(Log.EXIT, "Boneyard.showAll");
	}

	/**
	 *	utility function to set the visibility of all dominoes in the boneyard.
	 */
	public void hideAll(){
		Log.stacktr(Log.ENTER, "Boneyard.hideAll");
		for (int suit= 0; suit < BONES.length; suit++){
			for (int rank= suit; rank < BONES[suit].length; rank++){
			  BONES[suit][rank].setVisible(false);
			}
		}
		Log.stacktr(Log.EXIT, "Boneyard.hideAll");
	}

	public static void repaintParent(){
		if (parent != null){
			parent.repaint();
		}
	}

   /**
   *  initialize all hands, whether all tiles fixed or dealt randomly
   *@param in_north_hand
   *@param in_south_hand
   *@param in_east_hand
   *@param in_west_hand
   */
   public void initHands(Hand in_north_hand, Hand in_south_hand,
   		Hand in_east_hand, Hand in_west_hand){
		//first randomize all dominoes in the boneyard
		Domino bone= null;
		int player= 0; //index into the players
		this.randomize();
		//reset hands
		in_north_hand.reset();
		in_south_hand.reset();
		in_east_hand.reset();
		in_west_hand.reset();

		// Must run after randomize, which marks tiles BONEYARD and fills currentList, and before dealing,
		// since it may replace currentList.
		doFileInit();

		while ((bone= getNext()) != null){
			//place in proper player's hand
		 switch (((player++)%4) + 1){
	  	case Domino.DominoOwner.NORTH :
				bone.setOwner(Domino.DominoOwner.NORTH);
				in_north_hand.add(bone);
				//log dealt domino stats
				BonesStats.add(Domino.DominoOwner.NORTH, bone);
				break;
		 	case Domino.DominoOwner.SOUTH :
				bone.setOwner(Domino.DominoOwner.SOUTH);
				in_south_hand.add(bone);
				//log dealt domino stats
				BonesStats.add(Domino.DominoOwner.SOUTH, bone);
				break;
			case Domino.DominoOwner.EAST :
				bone.setOwner(Domino.DominoOwner.EAST);
				in_east_hand.add(bone);
				//log dealt domino stats
				BonesStats.add(Domino.DominoOwner.EAST, bone);
				break;
			case Domino.DominoOwner.WEST :
				bone.setOwner(Domino.DominoOwner.WEST);
				in_west_hand.add(bone);
				//log dealt domino stats
				BonesStats.add(Domino.DominoOwner.WEST, bone);
				break;
			}
		}
	}

	/**
	 * utility function to get the next domino while a round is being played
	 */
	private Domino getNext(){
		// Returns null once the list is exhausted, which ends the deal loop.
		if ((currentList.size() > 0) && (currentItem < currentList.size())){
			return (Domino)currentList.get(currentItem++);
		} else {
			return null;
		}
	}

	/**
	 * 	doFileInit
	 * 	initializes boneyard tiles to the hand they were specified in;
	 * 	tiles not named in the file are filled in from the shuffled list.
	 */
	private void doFileInit(){
		BufferedReader in= null;
		Vector[] handInit;
		String nextLine= null;
		int dominoSuit= -1;
		int dominoRank= -1;
		if ((Boneyard.initFile == null) || (Boneyard.initFile.trim().equals("")))
			return; //no file specified
		try {
			in= new BufferedReader(new InputStreamReader(
			new FileInputStream(Boneyard.initFile)));
			StringTokenizer st= null;
			String token= null;
			int tokenOwner= Domino.DominoOwner.NONE;
			// Indexed by owner 1 to 4; index 0 unused.
			handInit= new Vector[Domino.DominoOwner.MAX]; //1 vector as each hand is initialized
			for (int i= 0; i < handInit.length; i++)
				handInit[i]= new Vector();
			//get each line in turn and assign initial hand values for all dominoes specified
			while ((nextLine= in.readLine()) != null){
				// File format: a line equal to an owner string, then one line of
				// whitespace-separated numbers read as suit-rank pairs, each 0 to 6. Lines
				// starting with ";" and any other lines are skipped.
				tokenOwner= Domino.DominoOwner.NONE; //reset for this token line
				//first step through string to find domino owner
				if (nextLine.startsWith(";"))
					continue; //comments
				else if (nextLine.equals(Domino.getOwnerString(Domino.DominoOwner.NORTH)))
					tokenOwner= Domino.DominoOwner.NORTH;
				else if (nextLine.equals(Domino.getOwnerString(Domino.DominoOwner.SOUTH)))
					tokenOwner= Domino.DominoOwner.SOUTH;
				else if (nextLine.equals(Domino.getOwnerString(Domino.DominoOwner.EAST)))
					tokenOwner= Domino.DominoOwner.EAST;
				else if (nextLine.equals(Domino.getOwnerString(Domino.DominoOwner.WEST)))
					tokenOwner= Domino.DominoOwner.WEST;
				if (tokenOwner > Domino.DominoOwner.NONE){
					nextLine= in.readLine(); //get further tokens
					// The line after an owner name is always consumed as its tile list, even when
					// blank.
					if ((nextLine != null) && (!nextLine.trim().equals(""))){
							st= new StringTokenizer(nextLine);
							while (st.hasMoreTokens()){
								dominoSuit= -1;
								dominoRank= -1;
								token= st.nextToken();
								//convert tokens to int, then get bones from boneyard
								dominoSuit= Integer.parseInt(token);
								// A trailing lone number leaves rank at -1, so that tile is
								// ignored.
								if (st.hasMoreTokens()){
									token= st.nextToken();
									dominoRank= Integer.parseInt(token);
								}
								//only set initial owner if not already assigned to a hand
								if ((dominoSuit != -1) && (dominoRank != -1) &&
									((BONES[dominoSuit][dominoRank].getOwner() == Domino.DominoOwner.NONE) ||
									//or if only marked as dealt
									(BONES[dominoSuit][dominoRank].getOwner() == Domino.DominoOwner.BONEYARD))){
									//set initial owner
									BONES[dominoSuit][dominoRank].setOwner(tokenOwner);
									// A tile named twice stays with the first hand, since its
									// owner is then 1 to 4.
									handInit[tokenOwner].add(BONES[dominoSuit][dominoRank]);
								}
							}
					}
				}
			}
			
			Vector newCurrentList= new Vector(this.currentList.size());
			Domino nextBone= null;
			int handID= 0;
		
			//loop thru adding tiles w/ any initialized owner first
			boolean tilesOwned= false;
			for (int i= 1; i < handInit.length; i++){
				if ((handInit[i] != null) && (handInit[i].size() > 0)){
					tilesOwned= true;
					break;
				}
			}

			// Rebuilds the order so slot i goes to seat (i % 4) + 1, the rotation initHands deals
			// in; a hand with file tiles left gets its next one, any other hand gets the next
			// shuffled tile. Three North tiles land at slots 0, 4 and 8.
			for (int i= 0; tilesOwned; i++){
				handID= (i%4)+1;
				if (handInit[handID].size() > 0)
					newCurrentList.add(newCurrentList.size(), 
						(Domino)handInit[handID].remove(0));
				else{
					//skip tiles already assigned to a hand by the file
					//and add the next unassigned one to the new currentList
					do{
						// Owners 1 to 4 were set from the file and those tiles come from handInit,
						// so only tiles still marked BONEYARD are taken.
						nextBone= getNext();
					} while ((nextBone != null) && 
						(nextBone.getOwner() < Domino.DominoOwner.MAX));
					// Running out of shuffled tiles before the new list is full returns without
					// replacing currentList.
					if ((nextBone == null) && 
						(newCurrentList.size() != this.currentList.size())) 
					{
						Log.error("Error generating list.", new BonesException(
							"Error generating hand initialization list.")
						);
						return;
					}
					else if (nextBone != null){
						newCurrentList.add(newCurrentList.size(), nextBone);
					}
				}
				//determine if another loop thru is necessary
				tilesOwned= false;
				// Continue while shuffled tiles or file-assigned tiles remain.
				if (this.currentItem < this.currentList.size())
					tilesOwned= true;
				else {
					for (int j= 1; j < handInit.length; j++){
						if ((handInit[j] != null) && (handInit[j].size() > 0))
						{
							tilesOwned= true;
							break;
						}
					}
				}
			}

			//reset currentList vector to maintain initialization order
			currentList= newCurrentList;
			// initHands then deals from the start of the rebuilt list.
			currentItem= 0; //reset current item to proper first dealt    
      	} catch (IOException ioe) {
			Log.error("IOException caught loading hand initialization file.",
				"BoneYard.doFileInit", ioe);
      	} catch (NumberFormatException | ArrayIndexOutOfBoundsException nfe) {
			Log.error("Malformed hand initialization file.",
				"BoneYard.doFileInit", nfe);
      	} catch (NullPointerException npe){
			Log.error("Error caught loading hand initialization file.",
				"BoneYard.doFileInit", npe);
		} finally {
			try { if (in != null) in.close(); } catch (IOException e) {}
		}
	}


   /**
   * Setter for initFile
   *
   * @param in_initFile New value of initFile.
   */
   public static void setInitFile(String in_initFile) {
	  Boneyard.initFile= in_initFile;
   }

	/**
	 * Lists the whole current order, including tiles already dealt.
	 */
	public String toString(){
		StringBuffer buf= new StringBuffer();
		buf.append("{");
		for (int i= 0; i < currentList.size(); i++) {
			buf.append(" " + ((Domino)currentList.get(i)).toString());
		}
		buf.append("}");
		return (buf.toString());
	}
}
