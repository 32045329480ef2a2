package app.resource.core.core;

import app.resource.core.core.owner.StreamOwner;

/**
 * Operations on stream owners.
 */
public final class StreamOwners {
	private StreamOwners() {
	}

	/**
	 * Prepares the owner.
	 *
	 * @param owner
	 *            Owner to prepare.
	 */
	public static void prepare(final StreamOwner owner) {
		owner.prepare();
	}
}
