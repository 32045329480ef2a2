package base.xml.shaded.config.base.model;

/**
 * A value that can be merged with another of its kind.
 */
public interface Mergeable {
    /**
     * @return this value merged with the other.
     */
    Mergeable merge(Mergeable other);
}
