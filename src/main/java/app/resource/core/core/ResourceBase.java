package app.resource.core.core;

/**
 * Base of the resources.
 */
public abstract class ResourceBase {
}
