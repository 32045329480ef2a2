/*
 * Tests that consuming a StreamResource passes its input stream to the consumer and closes it
 * afterwards. A failure in close comes out as UncheckedStreamException wrapping the original
 * IOException.
 */
package app.resource.core.core;

import static org.junit.Assert.*;

import app.resource.core.core.error.UncheckedStreamException;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;

public class StreamResourceTest {
    /**
     * Records close instead of releasing anything, so a test can ask whether close ran.
     */
    private static class Tracked extends ByteArrayInputStream {
        boolean closed;
        Tracked() { super(new byte[0]); }
        @Override public void close() throws IOException { closed = true; }
    }

    @Test
    public void consumeHandsInputToConsumerThenClosesIt() {
        Tracked in = new Tracked();
        AtomicReference<InputStream> seen = new AtomicReference<>();
        ((StreamResource) new StreamResource().withInput(in)).consume(s -> seen.set(in.closed ? null : s));
        assertSame(in, seen.get());
        assertTrue(in.closed);
    }

    @Test
    public void closeFailureComesOutUnchecked() {
        IOException failure = new IOException("close");
        InputStream in = new ByteArrayInputStream(new byte[0]) {
            @Override public void close() throws IOException { throw failure; }
        };
        StreamResource resource = (StreamResource) new StreamResource().withInput(in);
        try {
            resource.consume(s -> { });
            // Reached only if consume returns normally despite the failing close.
            fail();
        } catch (UncheckedStreamException e) {
            assertSame(failure, e.getCause());
        }
    }
}
