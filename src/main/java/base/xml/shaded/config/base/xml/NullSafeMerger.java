/*
 * Merge strategy that skips merging when the first value is null and returns the second.
 */
package base.xml.shaded.config.base.xml;

import base.xml.shaded.config.base.model.Mergeable;

public class NullSafeMerger extends MergeStrategy {

    @Override
    protected Mergeable combine(Mergeable one, Mergeable two) {
        // The result is null when both inputs are null.
        if (one == null) {
            return two;
        }
        // not null
        return MergeRegistry.DEFAULT.merge(one, two);
    }
}
