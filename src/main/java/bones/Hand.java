/*
 * Holds one player's bones for a round of a dominoes trick game and picks that player's bids,
 * trump choice, leads and follows. Bones enter through add and leave through the play methods,
 * which remove them from the vector. lead and think choose a bone through the find helpers and
 * then call play, so the chosen bone leaves the hand. Decisions read the shared static GRAVEYARD
 * for what has already been played, and Domino's static trump setting, so setGraveYard must run
 * before lead, think or willWinRemaining. bid or forceBid records trumpChoice, and reset empties
 * the hand for the next deal.
 */
package bones;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Vector;

public class Hand implements Serializable {
  /**
   * Shared by every Hand; it is set with setGraveYard and cleared with clearGraveYard.
   * restAreWalkers, willWinRemaining, think and lead dereference it, so it must be set before any
   * of them runs.
   */
  private static Graveyard GRAVEYARD = null;
  private Vector dominos = new Vector(7);
  private int owner;

  /**
   * Raised by add when a five- or ten-point bone arrives. findFiveCount and findTenCount rewrite
   * them, and findPoints and hasPoints read them, so they can stay true after the point bone
   * itself has been played.
   */
  private boolean hasFive;
  private boolean hasTen;
  private int trumpChoice;

  /**
   * Strategy codes passed as the type argument of play(int, int); any other value falls through to
   * the trash choice.
   */
  private static final int TRASH = 0;
  private static final int HIGH = 1;
  private static final int LOW = 2;
  private static final int HIGH_TRUMP = 3;
  private static final int LOW_TRUMP = 4;
  private static final int HIGH_NOPOINT = 5;
  private static final int LOW_NOPOINT = 6;
  private static final int POINT = 7;

  private boolean isDisabled;

  protected Hand(int owner) {
    this.owner = owner;
    // reset runs here so a new hand starts empty, with both point flags false and the trump choice
    // unset.
    reset();
  }

  protected void reset() {
    dominos.removeAllElements();
    hasFive = false;
    hasTen = false;
    trumpChoice = Domino.TRUMP_NOT_SET;
    isDisabled = false;
  }

  protected void disable() {
    isDisabled = true;
    Log.debug(Log.DEBUG_FLOW, "Hand disabled: " + Domino.getOwnerString(getOwner()));
  }
  protected boolean isDisabled() {
    return isDisabled;
  }

  protected int getOwner() {
    return owner;
  }

  protected void add(Domino domino) {
    dominos.add(domino);
    // A bone is worth either ten or five, so each add raises at most one flag; add only ever
    // raises them, never lowers them.
    if (domino.getPointValue() == 10) {
      hasTen = true;
    } else if (domino.getPointValue() == 5) {
      hasFive = true;
    }
  }

  protected Domino get(int index) {
    return (Domino)dominos.get(index);
  }

  /**
   * Returns a new array in hand order; passing an array of exactly size() lets toArray fill it
   * instead of allocating another.
   */
  protected Domino[] getAll() {
    return (Domino[])dominos.toArray(new Domino[size()]);
  }

  /*
   * returns -1 if domino not found.
   */
  private int indexOf(Domino domino) {
    return dominos.indexOf(domino);
  }

  protected int size() {
    return dominos.size();
  }
  protected boolean isEmpty() {
    return size() <= 0;
  }

  protected boolean hasSuit(int suit) {
    return getAllInSuit(suit).length > 0;
  }

  /**
   * Builds a new array on every call, so hasSuit also allocates one each time it is used.
   */
  protected Domino[] getAllInSuit(int suit) {
    Vector doms = new Vector();
    for (int i = 0; i < dominos.size(); i++) {
      Domino d = get(i);
      // A trump bone belongs only to the trump suit. With trump 4, a 4-3 answers only for suit 4,
      // while a non-trump 5-3 answers for both 5 and 3.
      if ((!d.isTrump() && (d.getSuit() == suit || d.getRank() == suit)) ||
          (d.isTrump() && Domino.getTrump() == suit)) {
        doms.add(d);
      }
    }
    return (Domino[])doms.toArray(new Domino[doms.size()]);
  }

  protected Domino[] getDoubles() {
    Vector doms = new Vector();
    for (int i = 0; i < dominos.size(); i++) {
      Domino d = get(i);
      if (d.isDouble()) {
        doms.add(d);
      }
    }
    return (Domino[])doms.toArray(new Domino[doms.size()]);
  }

  public int getNumDoubles() {
    return getDoubles().length;
  }

  private boolean hasTenCount() {
    return this.hasTen;
  }

  private boolean hasFiveCount() {
    return this.hasFive;
  }

  private boolean hasTrump() {
    for (int i = 0; i < dominos.size(); i++) {
      if (get(i).isTrump()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Counts bones for which isSuit holds; lead compares this with the number of unplayed trumps.
   */
  private int count(int suit) {
    int counter = 0;
    for (int i = 0; i < dominos.size(); i++) {
      if (get(i).isSuit(suit)) {
        counter++;
      }
    }
    return counter;
  }

  // true if, for every non-walker in hand, all higher unplayed bones of its suit are in hand too
  private boolean restAreWalkers() {

    Log.stacktr(Log.ENTER_EXIT, "Hand.restAreWalkers");

    int numDoubles = getNumDoubles();

    // When every bone is a double the loop is skipped and the method returns true.
    if (size() > numDoubles) {
      boolean otherWalkersLeft = true;
      Domino dom;

      for (int i = 0; i < size(); i++) {
        if (!GRAVEYARD.isWalker(get(i))) {
          dom = get(i);

          // Walks down from the highest unplayed rank of this bone's suit to one above its own
          // rank. Every bone in that span must be in hand; for example, holding 6-2 while 6-5 and
          // 6-4 are unplayed needs both of them here.
          int currentHighest = GRAVEYARD.getHighestNotPlayed(dom.getSuit());

          while (currentHighest > dom.getRank()) {

            // Boneyard.BONES is indexed by suit, then rank, and the lookup in the vector relies on
            // Domino equality.
            if (indexOf(Boneyard.BONES[dom.getSuit()][currentHighest]) == -1) {
              Log.debug(Log.DEBUG_FLOW, "not a walker: " + get(i));
              return false;
            }
            currentHighest--;
          }

        }
      }
    }
    return true;
  }

  /**
   * Returns true only when the hand holds every unplayed trump, at least one, or when no trump is
   * left, and in either case the remaining bones are doubles or walkers. Any
   * IllegalArgumentException from the lookups gives false.
   */
  public boolean willWinRemaining() {

    Log.stacktr(Log.ENTER_EXIT, "Hand.willWinRemaining");

    try {
      int numDoubles = getNumDoubles();

      Domino[] remainingTrumps = getAllInSuit(Domino.getTrump());
      // Each suit has seven bones, so the trumps still out equal seven minus the trump bones
      // already played.
      int numRemainingTrumps = 7 - GRAVEYARD.countPlayed(Domino.getTrump());
      Log.debug(Log.DEBUG_BASIC, "hand:" + Domino.getOwnerString(this.owner) +
                " numdbls: " + numDoubles + " numtrumps:" +
                remainingTrumps.length + " trumpsLeft:" +
                numRemainingTrumps);

      // if I hold all the trumps yet to be played and the rest are doubles or walkers, I will win the rest of the hand
      if (numRemainingTrumps == remainingTrumps.length &&
          numRemainingTrumps > 0) {
        // Trumps and doubles exactly fill the hand; otherwise restAreWalkers must vouch for the
        // other bones.
        if (size() == numDoubles + remainingTrumps.length) {
          Log.debug(Log.DEBUG_FLOW, "Hand.willWinRemaining: true - only trumps and doubles left");
          return true;
        } else if (restAreWalkers()) {
          Log.debug(Log.DEBUG_FLOW, "Hand.willWinRemaining: true - only trumps, doubles, and walkers left");
          return true;
        }
      }
      // trump booted. Only thing left to compete for is doubles
      else if (numRemainingTrumps == 0) {
        if (numDoubles == size()) {
          Log.debug(Log.DEBUG_FLOW, "Hand.willWinRemaining: true - only doubles left");
          return true;
        } else if (restAreWalkers()) {
          Log.debug(Log.DEBUG_FLOW, "Hand.willWinRemaining: true - only doubles and walkers left");
          return true;
        }
      }

    } catch (IllegalArgumentException e) {
      Log.warning("Caught IllegalArgumentException in Hand.willWinRemaining");
    }
    return false;
  }

  /**
   * Sorts the suit's bones by Domino's natural order and scans down from the top. When skipPoints
   * is set it returns the first bone that is not a point bone, and if every bone is a point bone
   * the scan ends on doms[0]. An empty suit gives null, and a suit of one returns that bone
   * without sorting or skipping.
   */
  private Domino findHighest(int suit, boolean skipPoints) {

    Domino rVal = null;
    Domino[] doms = getAllInSuit(suit);
    Log.stacktr(Log.ENTER, "Hand.findHighest - inSuit len: " + doms.length);

    if (doms.length < 1) {
      Log.debug(Log.DEBUG_EXTRA, "Hand.findHighest: none in suit " + suit);
      return null;
    } else if (doms.length == 1) {
      return doms[0];
    } else {
      Arrays.sort(doms);

      // skip a top double when trump is nello doubles low
      int index = doms.length - 1;
      // When trump is nello doubles low, a double at the top is passed over and the next bone down is tried.
      if (doms[doms.length - 1].isDouble() && Domino.getTrump() == Domino.TRUMP_NELLO_LO) {
        index--;
      }

      // The scan starts at length minus one, or minus two under nello doubles low, so it stays in
      // bounds. Example: sorted ranks 1, 3, 5, where the rank-5 bone carries points, with
      // skipPoints returns the rank-3 bone.
      while ((index <= doms.length) && (index >= 0)) {
        rVal = doms[index--];
        if (!rVal.isPoints() || !skipPoints) {
          break;
        }
      }
      if (rVal == null) {
        Log.debug(Log.DEBUG_EXTRA, "Hand.findHighest: unable to select, choosing first");
        rVal = doms[0];
      }
      Log.stacktr(Log.EXIT, "Hand.findHighest: rVal:" + rVal.toString());
    }
    return rVal;
  }

  // if all are points, will return the first point.
  private Domino findLowest(int suit, boolean skipPoints) {
    Domino rVal = null;
    Domino[] doms = getAllInSuit(suit);
    Log.stacktr(Log.ENTER, "Hand.findLowest - inSuit len: " + doms.length);

    if (doms.length < 1) {
      Log.debug(Log.DEBUG_EXTRA, "Hand.findLowest: none in suit " + suit);
      return null;
    } else if (doms.length == 1) {
      return doms[0];
    } else {
      Arrays.sort(doms);

      // When trump is nello doubles low, a top double is returned as the lowest choice.
      if (doms[doms.length - 1].isDouble() && Domino.getTrump() == Domino.TRUMP_NELLO_LO) {
        rVal = doms[doms.length - 1];
      } else {
        int index = 0;

        while ((index < doms.length) && (index >= 0)) {
          rVal = doms[index++];
          if (!rVal.isPoints() || !skipPoints) {
            break;
          }
        }
        // every bone was skipped as points
        if (skipPoints && rVal.isPoints()) {
          rVal = null;
        }
      }
      // Null here means every bone was skipped as points, so doms[0], the lowest, is returned.
      if (rVal == null) {
        Log.debug(Log.DEBUG_EXTRA, "Hand.findLowest: all are points, choosing first");
        rVal = doms[0];
      }
      Log.stacktr(Log.EXIT, "Hand.findLowest: rVal:" + rVal.toString());
      return rVal;
    }
  }

  /**
   * Scans the hand in insertion order. A later trump replaces the pick if it is a double or ranks
   * at least as high, so on equal rank the later bone wins, and once a double is picked the scan
   * stops. Returns null when no trump is held.
   */
  private Domino findHighestTrump() {
    Domino hi = null;
    for (int i = 0; i < dominos.size(); i++) {
      Domino cmp = get(i);
      if (cmp.isTrump()) {
        if (hi == null) {
          hi = cmp;
        } else {
          // a double is always the highest trump
          if (hi.isDouble()) {
            break;
          }

          if (cmp.isDouble() || hi.getRank() <= cmp.getRank()) {
            hi = cmp;
          }
        }
      }
    }
    return hi;
  }

  /**
   * The first trump met is taken even if it carries points. Later trumps replace it only if they
   * carry no points and rank no higher, so a point trump survives only as the first pick. Returns
   * null without trump.
   */
  private Domino findLowestTrump() {
    Log.stacktr(Log.ENTER_EXIT, "Hand.findLowestTrump :trump: " + Domino.getTrump());
    Domino lo = null;
    for (int i = 0; i < dominos.size(); i++) {
      Domino cmp = get(i);
      if (cmp.isTrump()) {
        if (lo == null) {
          lo = cmp;
        } else {
          if (!cmp.isPoints() && lo.getRank() >= cmp.getRank()) {
            lo = cmp;
          }
        }
      }
    }
    return lo;
  }

  /**
   * Returns the first non-trump five-point bone or null, ignoring trump fives. hasFive ends true
   * only if a second such bone was seen: holding two returns the first and leaves hasFive true,
   * holding one returns it and sets hasFive false.
   */
  private Domino findFiveCount() {
    int index = 0;
    Domino dom = null;
    int found = 0;
    for (int i = 0; i < dominos.size(); i++) {
      Domino cmp = (Domino)dominos.get(i);
      if (cmp.getPointValue() == 5 && !cmp.isTrump()) {
        if (found != 0) {
          // The break comes before found++, so found stays 1 and the first match is still
          // returned.
          hasFive = true;
          break;
        }
        hasFive = false;
        index = i;
        found++;
      }
    }
    if (found == 1) {
      dom = (Domino)dominos.get(index);
    } else {
      hasFive = false;
    }
    return dom;
  }

  /**
   * Same scheme as findFiveCount, applied to ten-point bones and the hasTen flag.
   */
  private Domino findTenCount() {
    int index = 0;
    Domino dom = null;
    int found = 0;
    for (int i = 0; i < dominos.size(); i++) {
      Domino cmp = (Domino)dominos.get(i);
      if (cmp.getPointValue() == 10 && !cmp.isTrump()) {
        if (found != 0) {
          hasTen = true;
          break;
        }
        hasTen = false;
        index = i;
        found++;
      }
    }
    if (found == 1) {
      dom = (Domino)dominos.get(index);
    } else {
      hasTen = false;
    }
    return dom;
  }

  /**
   * Suit -1 searches the whole hand through findTenCount or findFiveCount, which also rewrite the
   * flags. A suit from 0 to 6 returns the first bone in that suit with the given value, with no
   * trump filter. Any other suit gives null.
   */
  private Domino findCountHelper(int suit, boolean tens) {
    Domino d = null;
    if (suit == -1) {
      d = tens ? findTenCount(): findFiveCount();
    } else if (suit >= 0 && suit <= 6) {
      Domino[] doms = this.getAllInSuit(suit);
      int points = tens ? 10 : 5;
      for (int i = 0; i < doms.length; i++) {
        if (doms[i].getPointValue() == points) {
          return doms[i];
        }
      }
    }
    return d;
  }

  private Domino findTenCount(int suit) {
    return findCountHelper(suit, true);
  }

  private Domino findFiveCount(int suit) {
    return findCountHelper(suit, false);
  }

  // returns a point domino, or null if none found
  // if there is a 10 count, return that
  // else return 5 count if it exists
  private Domino findPoints() {
    Domino d = null;
    if (hasTenCount()) {
      d = findTenCount();
      if (d != null) {
        return d;
      }
    }
    if (hasFiveCount()) {
      d = findFiveCount();
      if (d != null) {
        return d;
      }
    }
    return null;
  }

  private boolean hasPoints() {
    return hasTenCount() || hasFiveCount();
  }

  /**
   * With exactly one bone in the suit, that bone is returned; with several, findLowest picks the
   * lowest non-point one. With none, the whole hand is searched in order: the lowest pip total
   * among non-double, non-point, non-trump bones (1-0 beats 3-2), then the lowest non-point
   * double, then a five or ten count, then the first bone.
   */
  private Domino findTrash(int suit) {
    int found = -1;
    int lowDot = -1;
    Domino dom = null;

    Domino[] doms = getAllInSuit(suit);
    if (doms.length == 1) {
      dom = doms[0];
    } else if (doms.length <= 1) {
      Log.debug(Log.DEBUG_EXTRA, "Hand.findTrash: none in suit");

      // start trashing non-doubles (a.k.a. low dots)
      for (int i = 0; i < dominos.size(); i++) {
        dom = (Domino)dominos.get(i);
        if (!dom.isDouble() && !dom.isPoints() && !dom.isTrump()) {
          if (lowDot == -1) {
            lowDot = dom.getTop() + dom.getBottom();
            found = i;
          } else {
            if (dom.getTop() + dom.getBottom() < lowDot) {
              lowDot = dom.getTop() + dom.getBottom();
              found = i;
            }
          }
        }
      }
      // no low dots left. Trash doubles by lowest number
      if (found == -1) {
        for (int i = 0; i < dominos.size(); i++) {
          dom = (Domino)dominos.get(i);
          if (dom.isDouble() && !dom.isPoints()) {
            // found == -1 accepts the first double, since lowDot is still -1 after the pip search
            // found nothing.
            if (found == -1 || dom.getTop() < lowDot) {
              Log.debug(Log.DEBUG_EXTRA, "New lowdot double: " + lowDot);
              found = i;
              lowDot = dom.getTop();
            }
          }
        }
      }
      // if all else fails...
      if (found == -1) {
        // trash or play points as a last resort.
        dom = null;
        if (hasFiveCount()) {
          dom = findFiveCount();
        }
        if (dom == null && hasTenCount()) {
          dom = findTenCount();
        }
        if (dominos.size() <= 0) {
          Log.error("findTrash: no dominos left.", new Exception());
          return null;
        }
        if (dom == null) {
          Log.debug(Log.DEBUG_FLOW, "findTrash: brain fart, grabbing first.");
          dom = (Domino)dominos.get(0);
        }
        return dom;
      }
      // return the lowest trash found
      else {
        return (Domino)dominos.get(found);
      }
    } else {
      Log.debug(Log.DEBUG_EXTRA, "Hand.findTrash redirect findLowest");
      dom = findLowest(suit, true);
    }
    return dom;
  }

  private Domino play(int index) {
    Domino rval = null;
    // Index -1, which play(Domino) passes for a bone not in hand, takes the error path and returns
    // null.
    if (index >= 0 && index <= dominos.size()) {
      Domino dom = get(index);
      if (dom != null) {
        // Vector.remove(Object) drops the first equal element, which is the step that takes the
        // bone out of the hand.
        if (dominos.remove(dom)) {
          rval = dom;
          Log.debug(Log.DEBUG_EXTRA, "Hand.play(int) removed: " + rval.toString() +
                    " plays left: " + dominos.size());

        }
      }
    } else {
      Log.error("Hand.play(int): Attempted to play index out of bounds", new Exception());
    }
    return rval;
  }

  /**
   * Removes the first bone equal to the argument; a bone not in hand yields a null return.
   */
  protected Domino play(Domino play) {
    return play(dominos.indexOf(play));
  }

  /**
   * Dispatches on a strategy code. If the chosen finder returns null, the trash finder is tried,
   * and the result is then removed from the hand and returned.
   */
  private Domino play(int suit, int type) {
    Domino d = null;
    switch (type) {
      case TRASH:
        d = findTrash(suit);
        break;
      case HIGH:
        d = findHighest(suit, false);
        break;
      case LOW:
        d = findLowest(suit, false);
        break;
      case HIGH_TRUMP:
        d = findHighestTrump();
        break;
      case LOW_TRUMP:
        d = findLowestTrump();
        break;
      case HIGH_NOPOINT:
        d = findHighest(suit, true);
        break;

      case LOW_NOPOINT:
        d = findLowest(suit, true);
        break;

      case POINT:
        d = findPoints();
        break;

      default:
        d = findTrash(suit);
        break;
    }
    if (d == null) {
      Log.debug(Log.DEBUG_EXTRA, "primary option failed, playing trash.");
      d = findTrash(suit);
    }
    // d is dereferenced here; findTrash returns non-null whenever the hand is not empty.
    Log.stacktr(Log.EXIT, "Hand.play: " + d.toString());
    return play(d);
  }

  private int getPartnerIndex() {
    return getPartnerIndex(owner);
  }

  /**
   * NORTH pairs with SOUTH and EAST with WEST; any other value, WEST included, maps to EAST.
   */
  private int getPartnerIndex(int owner) {
    if (owner == Domino.DominoOwner.NORTH) {
      return Domino.DominoOwner.SOUTH;
    }
    if (owner == Domino.DominoOwner.SOUTH) {
      return Domino.DominoOwner.NORTH;
    }
    if (owner == Domino.DominoOwner.EAST) {
      return Domino.DominoOwner.WEST;
    }
    return Domino.DominoOwner.EAST;
  }

  /**
   * Picks and removes the bone to follow with. The three cases are trump led, led suit held, or
   * neither, and each is split on whether the partner is currently winning the trick.
   */
  protected Domino think(Trick trick) {
    int suit = trick.getLeadSuit();
    // cmp is the bone currently winning the trick, which the rank tests below measure against.
    Domino cmp = trick.getPlay(trick.getWinner());
    int partner = getPartnerIndex();
    Domino dom = null;

    Log.debug(Log.DEBUG_BASIC, "Hand.think: " + Domino.getOwnerString(owner) + "\n hasTrump:" +
              (hasTrump() ? "true" : "false") + "\n hasSuit:" +
              (hasSuit(suit) ? "true" : "false") + "\n hasPoints:" +
              (hasPoints() ? "true" : "false"));

    // Trump suit was lead.
    if (suit == Domino.getTrump() && hasTrump()) {

      if (trick.getWinner() != partner) {
        // When the winning bone is a double, no overtake is tried and the low-trump fallback below
        // is used.
        if (!cmp.isDouble()) {
          Log.debug(Log.DEBUG_FLOW, Domino.getOwnerString(owner) + "think 1a - hightrump");
          dom = play(suit, HIGH_TRUMP);

          // play has already removed the high trump. If the winner still outranks it, add appends
          // it back at the end of the hand, re-raising a point flag if it carries points, and dom
          // is nulled so a low trump follows.
          if (cmp.getRank() > dom.getRank()) {
            add(dom);
            dom = null;

          }
        }
      }

      if (trick.getWinner() == partner) {
        Domino hightrump = findHighestTrump();
        // With the partner winning, the top trump is spent only when it is the highest trump still
        // unplayed.
        if (GRAVEYARD.getHighestNotPlayed(suit) == hightrump.getRank()) {
          Log.debug(Log.DEBUG_FLOW, Domino.getOwnerString(owner) + "think 1b - hightrump");
          dom = play(suit, HIGH_TRUMP);
        } else {
          Log.debug(Log.DEBUG_FLOW, Domino.getOwnerString(owner) + "think 1c - lotrump");
          dom = play(suit, LOW_TRUMP);
        }
      }

      if (dom == null) {
        Log.debug(Log.DEBUG_FLOW, Domino.getOwnerString(owner) + "think 1d - lotrump");
        dom = play(suit, LOW_TRUMP);
      }
    }
    // Non-trump suit physically lead w/cards on hand.
    else if (hasSuit(suit)) {
      if (trick.getWinner() != partner) {
        Log.debug(Log.DEBUG_FLOW, Domino.getOwnerString(owner) + "think 2a - highsuit_nopoint");
        dom = play(suit, HIGH_NOPOINT);
      } else {
        // is trumps still out?
        int trumpsLeft = 0;
        if (Domino.getTrump() >= 0 && Domino.getTrump() < 7) {
          trumpsLeft = GRAVEYARD.countRemainingNotPlayed(Domino.getTrump());
          if (trumpsLeft > 0) {
          }
        }

        // Only play points when partner's bone is the highest left in the suit.
        if (GRAVEYARD.getHighestNotPlayed(suit) == cmp.getRank()) {
          dom = findTenCount(suit);
          if (dom == null) {
            dom = findFiveCount(suit);
          }
          if (dom != null) {
            // This call removes the point bone from the hand; dom already holds it, so the return
            // value is not needed.
            play(dom);
            Log.debug(Log.DEBUG_FLOW, Domino.getOwnerString(owner) + "think 2b - safepoints");
          }
        }
        if (dom == null) {
          Log.debug(Log.DEBUG_FLOW, Domino.getOwnerString(owner) + "think 2c - losuit");
          dom = play(suit, LOW);
        }
      }
    } else {
      // Void in the led suit: against a winning opponent, trump low or discard; with the partner
      // winning, feed points.
      if (trick.getWinner() != partner) {
        if (hasTrump()) {
          Log.debug(Log.DEBUG_FLOW, Domino.getOwnerString(owner) + "think 3 - lotrump");
          dom = play(suit, LOW_TRUMP);
        } else {
          Log.debug(Log.DEBUG_FLOW, Domino.getOwnerString(owner) + "think 4 - trash");
          dom = play(suit, TRASH);
        }
      } else {
        if (hasPoints()) {
          Log.debug(Log.DEBUG_FLOW, Domino.getOwnerString(owner) + "think 5 - point");
          // POINT relies on the hand-wide flags, so findPoints may return null and play then falls
          // back to trash.
          dom = play(suit, POINT);
        } else {
          Log.debug(Log.DEBUG_FLOW, Domino.getOwnerString(owner) + "think 6 - trash");
          dom = play(suit, TRASH);
        }
      }
    }

    // if all else failed, throw away trash.
    if (dom == null) {
      Log.debug(Log.DEBUG_FLOW, Domino.getOwnerString(owner) + "think 7 - trash");
      dom = play(suit, TRASH);
    }
    if (dom == null) {
      Log.error("think returned null.", new Exception());
    }
    return dom;
  }

  /**
   * Chooses and removes the bone to lead. Trump is led only when trumps are still out and
   * GRAVEYARD.playerFollowedSuit is nonzero for either opponent: the top trump if it is the
   * highest unplayed, otherwise the lowest. Failing that, the last double in hand order is led
   * unless trump is nello doubles high, and otherwise trash.
   */
  protected Domino lead() {
    Log.stacktr(Log.ENTER, "Hand.lead");
    int partner = -1;
    Domino dom = null;
    Domino other = null;
    int opponent = -1;
    int otherOpponent = -1;

    partner = getPartnerIndex();
    // opponent and otherOpponent are the two opponents: seats 3 and 4 for a player in 1 or 2,
    // otherwise 1 and 2.
    opponent = (owner == Domino.DominoOwner.NORTH || owner == Domino.DominoOwner.SOUTH) ?
        Domino.DominoOwner.EAST : Domino.DominoOwner.NORTH;
    otherOpponent = getPartnerIndex(opponent);

    try {
      // holding all of the remaining trumps
      if (hasTrump() && count(Domino.getTrump()) ==
          7 - GRAVEYARD.countPlayed(Domino.getTrump())) {
        // Only logs; no bone is chosen in this case, so a double or trash is led below.
        Log.debug(Log.DEBUG_FLOW, "Hand.lead: holding all remaining trumps");
      }

      // Not holding all remaining trump? Lead with their REMAINING HIGHEST
      if (hasTrump() && count(Domino.getTrump()) <
          7 - GRAVEYARD.countPlayed(Domino.getTrump())) {

        if (Domino.getTrump() >= 0 && Domino.getTrump() < 7 &&
            (GRAVEYARD.playerFollowedSuit(opponent, Domino.getTrump()) != 0 ||
             GRAVEYARD.playerFollowedSuit(otherOpponent, Domino.getTrump()) != 0)) {
          Log.debug(Log.DEBUG_FLOW, "Hand.lead: playing highest trump");
          dom = findHighestTrump();
          Log.debug(Log.DEBUG_FLOW, "found:" + dom.toString());

          // make sure the trump I had is really the highest remaining
          Domino highestTrumpRemaining = Boneyard.BONES[dom.getSuit()]
              [GRAVEYARD.getHighestNotPlayed(dom.getSuit())];
          Log.debug(Log.DEBUG_FLOW, "highest trump not played is: " +
                    highestTrumpRemaining.toString());
          // This is a reference comparison, so it relies on Boneyard.BONES holding the same
          // objects that sit in the hand.
          if (highestTrumpRemaining != dom) {
            Log.debug(Log.DEBUG_FLOW, "Hand.lead: playing lowest trump instead");
            dom = findLowestTrump();
          }
        } else {
          Log.debug(Log.DEBUG_FLOW, "skipping high trump because other team has none.");
        }
      }

    } catch (IllegalArgumentException e) {
      Log.warning("Caught IllegalArgumentException in Hand.lead- trump:" +
                  Domino.getTrump());
    }

    // no trump or no trump remaining
    if ((dom == null || (!dom.isTrump() && !dom.isDouble())) &&
        Domino.getTrump() != Domino.TRUMP_NELLO_HI) {
      Log.debug(Log.DEBUG_FLOW, "Hand.lead: playing a double");
      // A bone chosen above is always a trump, so this runs when no trump was picked. The loop
      // keeps overwriting dom, leaving the last double in hand order.
      for (int i = 0; i < dominos.size(); i++) {
        Domino cmp = (Domino)dominos.get(i);
        if (cmp.isDouble()) {
          dom = cmp;
        }
      }
    }

    // no trump and no doubles
    if (dom == null) {
      Log.debug(Log.DEBUG_FLOW, "Hand.lead: playing trash\n");
      dom = findTrash(-1);
    }
    Log.stacktr(Log.EXIT, "Hand.lead");
    return play(dom);
  }

  protected int getTrumpChoice() {
    return trumpChoice;
  }

  /**
   * For each double, counts the bones in hand for which isSuit of the double's number holds, the
   * double included, and keeps the largest count and its suit. The rules then run in order, with
   * the later block able to replace the earlier result. Example: doubles 6-6, 2-2 and 0-0 plus
   * three other sixes give four followers and a sum of 7, so against a bid under 34 seat 3 bids 30
   * and others bid 34.
   */
  protected int bid(int bid, int highBid, int seat) {

    Log.stacktr(Log.ENTER, "Hand.bid");
    int handBid = Domino.PASS_BID;
    int numDoubles = 0;
    Domino cmp;
    int maxfollow = 0;
    int maxsuit = -1;

    // check hand for double(s)
    for (int j = 0; j < dominos.size(); j++) {
      int followers = 0;
      cmp = (Domino)dominos.get(j);

      if (cmp.isDouble()) {
        Log.debug(Log.DEBUG_EXTRA, "Hand.bid: found double " + cmp.toString());
        numDoubles++;

        // count hand for followers
        for (int i = 0; i < dominos.size(); i++) {
          Domino other = (Domino)dominos.get(i);

          if (other.isSuit(cmp.getTop())) {
            followers++;
          }
        }
      }
      if (followers > maxfollow) {
        Log.debug(Log.DEBUG_EXTRA, "Hand.bid: found more followers " +
                  followers + " for suit " + cmp.getSuit());
        maxfollow = followers;
        maxsuit = cmp.getSuit();
      }
    }
    // follow the double.
    if (maxfollow == 6) {
      if (seat == 3 && bid < 42) {
        handBid = bid + 1;
      } else if (bid < 42) {
        handBid = 42;
      } else {
        handBid = bid + 42;
      }
    } else if (numDoubles >= 5) {
      handBid = 7;
    }

    if (numDoubles + maxfollow >= 7) {
      if (bid < 34) {
        if (seat == 3) {
          handBid = 30;
        } else {
          handBid = 34;
        }
      } else if (bid < 41) {
        handBid = bid + 1;
      } else { // pass
        handBid = Domino.PASS_BID;
      }
    }
    // evaluate based on numbers of doubles.
    else if (numDoubles == 3 && highBid > 30) {
      handBid = Domino.SPLASH_BID;
    } else if (numDoubles == 4 && highBid > 30) {
      handBid = Domino.PLUNGE_BID;
    } else if (numDoubles > 1 && maxfollow > 2) {
      // Example: two doubles and three followers give 30 over a bid of 29, 32 over 31, and a pass
      // over 34.
      if (bid < 30) {
        handBid = 30;
      } else if (bid < 34) {
        handBid = bid + 1;
      } else { // pass
        handBid = Domino.PASS_BID;
      }
    }

    // Set to -1 when the hand holds no double, and recorded whatever bid was made.
    trumpChoice = maxsuit;

    Log.stacktr(Log.EXIT, "Hand.bid");
    return handBid;
  }

  // player must bid thirty.
  protected int forceBid() {

    // Keeps a trump choice already made by bid. Otherwise it picks the number from 0 to 6 with the
    // most bones in hand, with ties going to the lower number and -1 if none counts. Returns 30
    // either way.
    int max = 0;
    int maxsuit = -1;

    if (trumpChoice == Domino.TRUMP_NOT_SET) {
      for (int i = 0; i < 7; i++) {
        int followers = 0;
        for (int j = 0; j < dominos.size(); j++) {
          Domino cmp = (Domino)dominos.get(j);
          if (cmp.isSuit(i)) {
            followers++;
          }
        }
        if (followers > max) {
          max = followers;
          maxsuit = i;
        }
      }
      trumpChoice = maxsuit;
      return 30;
    } else {
      return 30;
    }
  }

  /**
   * Static, so this one graveyard serves every hand.
   */
  protected static void setGraveYard(Graveyard graveyard) {
    GRAVEYARD = graveyard;
  }

  protected static void clearGraveYard() {
    GRAVEYARD = null;
  }

  /**
   * Lists the bones in hand order inside braces, separated by comma and space.
   */
  public String toString() {
    StringBuffer buffer = new StringBuffer("{");
    for (int i = 0; i < size(); i++) {
      if (i > 0) {
        buffer.append(", ");
      }
      buffer.append(get(i).toString());
    }
    buffer.append("}");
    return buffer.toString();
  }
}
