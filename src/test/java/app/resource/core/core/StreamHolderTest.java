/*
 * Checks that a holder given one stream returns that very instance, both through the StreamSource
 * interface and through peekStream, with nothing wrapped around it.
 */
package app.resource.core.core;

import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import org.junit.Test;

public class StreamHolderTest {
    @Test
    public void handsOutTheOneStreamItHolds() {
        InputStream in = new ByteArrayInputStream(new byte[0]);
        StreamHolder holder = new StreamHolder();
        holder.setStream(in);
        StreamSource source = holder;
        assertSame(in, source.getStream());
        assertSame(in, holder.peekStream());
    }
}
