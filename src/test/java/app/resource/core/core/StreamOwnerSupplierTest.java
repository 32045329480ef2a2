/*
 * Checks that every get runs the preparation callback given to the constructor and returns the
 * supplier's own source field.
 */
package app.resource.core.core;

import static org.junit.Assert.*;

import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;

public class StreamOwnerSupplierTest {
    @Test
    public void preparesAndReturnsItsOwnerOnEveryGet() {
        AtomicInteger prepared = new AtomicInteger();
        StreamOwnerSupplier supplier = new StreamOwnerSupplier(prepared::incrementAndGet);
        assertSame(supplier.source, supplier.get());
        assertSame(supplier.source, supplier.get());
        // Two get calls must count two preparations.
        assertEquals(2, prepared.get());
    }
}
