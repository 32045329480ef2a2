package schema.generated.types.schema.schema.impl;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.JavaStringEnumerationHolderEx;
import schema.generated.types.schema.schema.StringEnumThird;

/**
 * Third string enumeration value holder.
 *
 */
public class StringEnumHolderThird extends JavaStringEnumerationHolderEx implements StringEnumThird {
	/**
	 * Changing this value breaks deserialization of instances serialized earlier.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructs a StringEnumHolderThird object from a schema type.
	 *
	 * @param schemaType schema type
	 */
	public StringEnumHolderThird(SchemaType schemaType) {
		super(schemaType, false);
	}

	/**
	 * Subclasses use this to pick the second superclass argument, which the public constructor
	 * fixes at false.
	 */
	protected StringEnumHolderThird(SchemaType schemaType, boolean validate) {
		super(schemaType, validate);
	}
}
