package base.xml.shaded.config.base.xml;

import base.xml.shaded.config.base.model.Mergeable;

/**
 * Merges values; DEFAULT lets the first operand merge the second into itself.
 */
public enum MergeRegistry {
    DEFAULT;

    public Mergeable merge(Mergeable one, Mergeable two) {
        return one.merge(two);
    }
}
