/*
 * Checked exception with an optional message, used in logging a comparison with a non-Domino.
 */
package bones;

public class BonesException extends Exception {

	public BonesException() {
  	super();
  }

  public BonesException(String message){
  	super(message);
  }
}
