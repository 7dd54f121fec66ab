package bones;

public class TrickException extends BonesException
{
	/**
	 * Constructor for TrickException.
	 */
	public TrickException()
	{
		super();
	}	/* end TrickException constructor w/no message */


	/**
	 * Constructor for TrickException.
	 * @param msg the detail message
	 */
	public TrickException(String msg)
	{
		super(msg);
	}	/* end TrickException constructor w/message */

}	/* end TrickException class */
