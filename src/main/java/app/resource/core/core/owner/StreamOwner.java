package app.resource.core.core.owner;

/**
 * Owner of a stream, prepared before it is handed out.
 */
public interface StreamOwner {
	/**
	 * Makes the owner ready for use.
	 */
	void prepare();
}
