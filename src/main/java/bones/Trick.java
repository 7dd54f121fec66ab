package bones;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Class encapsulates a trick -- a lead play and up to three additional plays.
 */
public class Trick implements Serializable {
   private Domino[]dominoAry = new Domino[Domino.DominoOwner.MAX]; // hold plays ordered by owner
   private int     points = 0;
   private int     winner;
   private Domino  lead;
   private int     leadIndex;
   private int     leadSuit;
   private int     numPlays;

   /**
    * only constructor; lead must be a non-null Domino.
    */
   public Trick(Domino lead) {
      dominoAry[lead.getOwner()] = lead;
      points = lead.getPointValue();
      winner = lead.getOwner();
      lead.turn(false);
      this.lead       = lead;
      this.leadIndex  = lead.getOwner();
      this.leadSuit   = lead.isTrump() ? Domino.getTrump() : lead.getSuit();
      this.numPlays   = 1;
      Log.debug(Log.DEBUG_STACKTR, "Trick.<init>: leadSuit: "+leadSuit+" trump: "+Domino.getTrump());
   }   /* end Trick constructor */


   /**
    * returns the number of plays left in the trick.
    *     Returns: int
    */
   public int getPlaysLeft() {
      return 4 - numPlays;
   }   /* end getPlaysLeft method */


   /**
    * convenience method to assist in adding plays.
    *     Returns: nothing
    */
   protected void addPlay() {
      numPlays++;

      if (numPlays >= 4) {
         points++;  //bonus point for a full trick
      }
   }   /* end addPlay method */


   /**
    * returns T if the trick is full.
    */
   public boolean isFull() {
      return getPlaysLeft() <= 0;
   }   /* end isFull method */


   /**
    * returns the point value of the trick
    */
   public int getPoints() {
      return points;
   }   /* end getPoints method */


   public int getLeadSuit() {
      return leadSuit;
   }   /* end getLeadSuit method */


   /** adds domino as a play in the trick, and throws an exception if not valid */
   public void add(Domino dom) throws TrickException {
      if (numPlays < 1) {
         throw new TrickException("Must add to a trick with an existing lead.");
      }

      if (numPlays >= 4) {
         throw new TrickException("Already four plays on current trick.");
      }

      if (dominoAry[dom.getOwner()] != null) {
         throw new TrickException(Domino.getOwnerString(dom.getOwner())+" has already played this trick.");
      }
      Log.debug(Log.DEBUG_BASIC, "Trick.add: currwinner:"+dominoAry[getWinIndex()].toString()+
         " player: "+dom.toString());

      //mark the current play, add it to the entire trick
      dom.turn(false);
      dominoAry[dom.getOwner()] = dom;
      points += dom.getPointValue();

      Domino winningPlay;
      int leadRank;
      int domRank;
      int winRank;

         //make local copy of what domino is currently winning trick
      winningPlay = dominoAry[this.getWinIndex()];

         //check the kind of trick we're playing
         //note that the following code does not take into account
         //when someone doesn't follow suit and catches someone
         //else
      switch (Domino.getTrump()) {
            /* nellolo, no doubles */
         case Domino.TRUMP_NELLO_LO:
            if (dom.isDouble() ||
                  (dom.getTop() != this.leadSuit && dom.getBottom() != this.leadSuit) ) {
               break;      //didn't follow the trick and/or the play is a double
            }

               //if you get here then the play was a non-double following the
               //lead suit; check the current play to determine
               //if it wins the trick

            Log.debug(Log.DEBUG_FLOW, "Trick.add: nellolo nodbl follow");
               //lead is always the first play in the trick, and can't be
               //a double if doubles aren't allowed
            leadRank = lead.getTop();

               //find rank of highest play in trick (the side that isn't the lead suit)
            winRank = winningPlay.getTop() == this.leadSuit ?
                  winningPlay.getBottom() : winningPlay.getTop();

               //find rank of current play (which must follow lead)
            domRank = dom.getTop() == this.leadSuit ?
                  dom.getBottom() : dom.getTop();
            Log.debug(Log.DEBUG_BASIC, "Trick.add() leadRank:"+leadRank+" playRank:"+domRank+" winnerRank:"+winRank);

               //if the current domino is numerically higher (and follows)
               //then the current domino won the trick
            if (domRank > winRank || winningPlay.isDouble()) {
               this.winner = dom.getOwner();
            }
            break;   /* end case nellolo, no doubles */

            /* nellolo, doubles separate suit */
         case Domino.TRUMP_NELLO_SEP:
            throw new TrickException("Trump: nello doubles separate suit not implemented");

            /* standard trick taking */
         default:
            if (dom.isTrump()) {
               if (winningPlay.isTrump()) {
                  if (dom.isDouble() || (!winningPlay.isDouble() && dom.getRank() > winningPlay.getRank()) ) {
                     this.winner = dom.getOwner();
                  }

               } else {
                  Log.debug(Log.DEBUG_FLOW, "Trick.add: first trump in trick");
                  winner = dom.getOwner();
               }   /* end else current winner is not-trump */

            } else if (dom.getTop() == this.leadSuit || dom.getBottom() == this.leadSuit) {
               Log.debug(Log.DEBUG_FLOW, "Trick.add: follow no dbl");
               //if the current winner is not trump and not a double, and
               //   this is numerically higher on the non-lead side
               //            or this is a double
               //   then the current domino won the trick
               if (!winningPlay.isTrump() && !winningPlay.isDouble()) {
                  leadRank = lead.getTop();

                  //find rank of highest play in trick (the side that isn't the lead suit)
                  winRank = winningPlay.getTop() == this.leadSuit ?
                     winningPlay.getBottom() : winningPlay.getTop();

                  //find rank of current play (which must follow lead)
                  domRank = dom.getTop() == this.leadSuit ?
                     dom.getBottom() : dom.getTop();
                  Log.debug(Log.DEBUG_BASIC, "Trick.add: leadRank:"+leadRank+" playRank:"+domRank+" winnerRank:"+winRank);

                  if (domRank > winRank || dom.isDouble()) {
                     this.winner = dom.getOwner();
                  }
               }
            }
            break;   /* end case standard */
      }   /* end switch */

      this.addPlay();
      Log.debug(Log.DEBUG_BASIC, "Winner is now: "+Domino.getOwnerString(winner));
   }   /* end add method */


   /**
    * returns the current wininng player of the trick.
    */
   public int getWinner() {
      return winner;
   }   /* end getWinner method */


   /**
    * gets the index in the array of the currently winning player.
    */
   private int getWinIndex() {
      return winner;
   }   /* end getWinIndex method */


   /**
    * returns a specified play from the trick (or null if none played).
    */
   public Domino getPlay(int index) {
      return this.dominoAry[index];
   }   /* end getPlay method */


   public int getLeadIndex() {
      return leadIndex;
   }   /* end getLeadIndex method */


   public Enumeration elements() {
      Vector vct = new Vector(dominoAry.length);

      //always start at 1 because owner is never player0 (always player1,2,3,4)
      for (int i=1; i<dominoAry.length; i++) {
         vct.add(dominoAry[i]);
      }  /* end for loop through entire dominoAry */
      return vct.elements();
   }   /* end elements method */


   /*
    * returns a string representing the trick with the following result:
    *       0/1 | 1/1 | 6/5 | 1/2 | 
    */
   public String printTrick() {
      StringBuffer sb = new StringBuffer();

      // make a for loop so the below is adaptable to any number of players
      for (int i=1; i<dominoAry.length; i++) {
         String tmp = dominoAry[i] == null ? " " : dominoAry[i].toString();
         sb.append(tmp).append(" | ");
      }
      return sb.toString();
   }   /* end printTrick method */


   /* return a one line display for debugging purposes */
   public String toString() {
      StringBuffer      sb = new StringBuffer(" {");

      sb.append("N: ");
      sb.append(dominoAry[1] == null ? "null" : dominoAry[1].toString());
      sb.append("  S: ");
      sb.append(dominoAry[2] == null ? "null" : dominoAry[2].toString());
      sb.append("  E: ");
      sb.append(dominoAry[3] == null ? "null" : dominoAry[3].toString());
      sb.append("  W: ");
      sb.append(dominoAry[4] == null ? "null" : dominoAry[4].toString());
      sb.append("  win: ");
      sb.append(Domino.getOwnerString(winner));
      sb.append(" }");

      return sb.toString();
   }   /* end toString method */
} /* end Trick class */
