package schema.generated.types.schema.schema.impl;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.JavaStringEnumerationHolderEx;
import schema.generated.types.schema.schema.StringEnumSecond;

/**
 * Second string enumeration value holder.
 */
public class StringEnumHolderSecond extends JavaStringEnumerationHolderEx implements StringEnumSecond {
	/**
	 * Keep this fixed so that instances serialized earlier still deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructs a StringEnumHolderSecond object from a schema type.
	 *
	 * @param schemaType schema type
	 */
	public StringEnumHolderSecond(SchemaType schemaType) {
		super(schemaType, false);
	}

	/**
	 * Only subclasses can pass a value other than false, because the public constructor fixes it
	 * to false.
	 */
	protected StringEnumHolderSecond(SchemaType schemaType, boolean validate) {
		super(schemaType, validate);
	}
}
