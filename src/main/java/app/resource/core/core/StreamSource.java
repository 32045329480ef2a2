package app.resource.core.core;

import java.io.InputStream;

/**
 * Something that hands out an input stream.
 */
public interface StreamSource {
	/**
	 * @return The stream.
	 */
	InputStream getStream();
}
