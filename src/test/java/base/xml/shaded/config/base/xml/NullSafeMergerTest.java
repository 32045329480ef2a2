/*
 * Tests that combine returns the second value unchanged when the first is null, and otherwise
 * merges the first with the second.
 */
package base.xml.shaded.config.base.xml;

import static org.junit.Assert.*;

import base.xml.shaded.config.base.model.Mergeable;
import org.junit.Test;

public class NullSafeMergerTest {
    /** Merges to the joined names, e.g. "a+b". */
    private static final class Named implements Mergeable {
        final String name;
        Named(String name) { this.name = name; }
        @Override public Mergeable merge(Mergeable other) { return new Named(name + "+" + ((Named) other).name); }
    }

    @Test
    public void nullFirstGivesSecondElseMerges() {
        NullSafeMerger merger = new NullSafeMerger();
        Named b = new Named("b");
        assertSame(b, merger.combine(null, b));
        // Named joins names in call order, so merging a with b gives a+b.
        assertEquals("a+b", ((Named) merger.combine(new Named("a"), b)).name);
    }
}
