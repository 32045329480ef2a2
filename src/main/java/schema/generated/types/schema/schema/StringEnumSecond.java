package schema.generated.types.schema.schema;

import org.apache.xmlbeans.XmlString;

/**
 * Second string enumeration type.
 */
public interface StringEnumSecond extends XmlString {
}
