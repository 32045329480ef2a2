package schema.generated.types.schema.schema.impl;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.JavaStringEnumerationHolderEx;
import schema.generated.types.schema.schema.StringEnumFirst;

/**
 * First string enumeration value holder.
 */
public class StringEnumHolderFirst extends JavaStringEnumerationHolderEx implements StringEnumFirst {
	/**
	 * Changing this makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructs a StringEnumHolderFirst object from a schema type.
	 *
	 * @param schemaType schema type
	 */
	public StringEnumHolderFirst(SchemaType schemaType) {
		super(schemaType, false);
	}

	/**
	 * Lets subclasses choose the second superclass argument, while the public constructor always
	 * passes false.
	 */
	protected StringEnumHolderFirst(SchemaType schemaType, boolean validate) {
		super(schemaType, validate);
	}
}
