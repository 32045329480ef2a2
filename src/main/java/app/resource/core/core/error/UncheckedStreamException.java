package app.resource.core.core.error;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * An {@link IOException} of a stream, wrapped for callers that cannot throw it.
 */
public class UncheckedStreamException extends UncheckedIOException {
	private static final long serialVersionUID = 1L;

	public UncheckedStreamException(final IOException cause) {
		super(cause);
	}
}
