package app.resource.core.core;

import app.annotation.core.core.Injected;

import java.io.InputStream;

/**
 * The stream is never closed here; getStream and peekStream hand out the same object, so readers
 * share its position.
 */
public class StreamHolder implements StreamSource {
	@Injected
	private InputStream stream;

	/**
	 * Set the stream.
	 * 
	 * @param aStream
	 *            Assign stream.
	 */
	public void setStream ( final InputStream aStream)
	{
	    this.stream = aStream ;
	}

	/**
	 *
	 * @return Returned stream.
	 */
	public InputStream getStream()
	{
	    return stream ;
	}

    /**
     * Returns the same stream as {@link #getStream()}.
     * 
     * @return The stream.
     * @see app.resource.core.core.StreamHolder#getStream()
     */
    public InputStream peekStream()
    {
        return stream ;
    }
}
