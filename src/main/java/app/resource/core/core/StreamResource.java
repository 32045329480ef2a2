package app.resource.core.core;

import app.resource.core.core.error.UncheckedStreamException;
import app.annotation.core.core.Injected;

import java.io.IOException;
import java.io.InputStream;
import java.util.function.Consumer;

/**
 * Resource based on a stream.
 */
public class StreamResource extends ResourceBase {
	/**
	 * Underlying input stream.
	 */
	@Injected
	private InputStream input;

	/**
	 * Sets the input stream to be served.
	 * 
	 * @param streamSource
	 *            Stream source.
	 * @return Instance of resource.
	 */
	public Object withInput( final InputStream streamSource)
	{
	    input = streamSource;
	    return this ;
	}

	/**
	 * Consumes the input stream by passing it to consumer, then closes it.
	 * 
	 * @param consumer
	 *            Consumer of input stream.
	 * @throws UncheckedStreamException
	 *             in case of any {@link IOException}
	 * @see java.io.InputStream
	 */
	public void consume( final Consumer<InputStream> consumer)
	{
	    // Closes the stream even when the consumer throws; a null input reaches the consumer and
	    // skips close.
	    try(InputStream in = input)
	    {
            consumer.accept( in );
        }
        catch ( IOException e )
        {
            // Consumer.accept cannot throw checked exceptions, so only close failures are wrapped
            // here.
            throw new UncheckedStreamException ( e );
        }
	}
}
