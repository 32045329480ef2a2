/*
 * Supplies one fixed StreamOwner, calling StreamOwners.prepare on it each time it is requested.
 */
package app.resource.core.core;

import app.resource.core.core.owner.StreamOwner;

import java.util.function.Supplier;

public final class StreamOwnerSupplier implements Supplier {
    public final StreamOwner source;

    public StreamOwnerSupplier(StreamOwner source) {
        this.source = source;
    }

    /**
     * Prepares the owner before handing it out.
     */
    @Override
    public final Object get() {
        // Preparation repeats on every get call, since nothing here records whether it already
        // ran.
        StreamOwners.prepare(source);
        return source;
    }
}
