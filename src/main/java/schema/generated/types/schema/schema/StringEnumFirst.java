package schema.generated.types.schema.schema;

import org.apache.xmlbeans.XmlString;

/**
 * First string enumeration type.
 */
public interface StringEnumFirst extends XmlString {
}
