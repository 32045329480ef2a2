package base.xml.shaded.config.base.xml;

import base.xml.shaded.config.base.model.Mergeable;

/**
 * A way of combining two values into one.
 */
public abstract class MergeStrategy {

    protected abstract Mergeable combine(Mergeable one, Mergeable two);
}
