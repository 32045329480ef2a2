package schema.generated.types.schema.schema;

import org.apache.xmlbeans.XmlString;

/**
 * Third string enumeration type.
 */
public interface StringEnumThird extends XmlString {
}
