/*
 * SAX entity resolver that also receives locators for a system ID, plus the exception on error.
 */
package base.xml.shaded.config.base.xml;

import org.xml.sax.EntityResolver;
import org.xml.sax.Locator;

public interface LocatorAwareResolver extends EntityResolver {
	void notifyLocators(Locator[] locators, String systemId);
	void notifyLocatorsError(Locator[] locators, String systemId, Exception e);
}
