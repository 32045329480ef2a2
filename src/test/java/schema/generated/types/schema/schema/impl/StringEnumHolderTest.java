/*
 * Compiles a schema with one string type that enumerates red and blue. Each of three holder
 * classes is built with that type, and the test checks that the holder reports the type and maps
 * "blue" to the type's own enum instance.
 */
package schema.generated.types.schema.schema.impl;

import static org.junit.Assert.assertSame;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.impl.values.JavaStringEnumerationHolderEx;
import org.junit.Test;

public class StringEnumHolderTest {
    @Test
    public void eachHolderIsCreatedForASchemaType() throws Exception {
        XmlObject xsd = XmlObject.Factory.parse("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' targetNamespace='urn:t'>"
                + "<xs:simpleType name='colour'><xs:restriction base='xs:string'><xs:enumeration value='red'/>"
                + "<xs:enumeration value='blue'/></xs:restriction></xs:simpleType></xs:schema>");
        // globalTypes()[0] is the only global type, colour; null options mean defaults.
        SchemaType type = XmlBeans.compileXsd(new XmlObject[] {xsd}, XmlBeans.getBuiltinTypeSystem(), null).globalTypes()[0];
        for (JavaStringEnumerationHolderEx holder : new JavaStringEnumerationHolderEx[] {
                new StringEnumHolderFirst(type), new StringEnumHolderSecond(type), new StringEnumHolderThird(type)}) {
            holder.setStringValue("blue");
            assertSame(type, holder.schemaType());
            // assertSame wants the very instance the type holds.
            assertSame(type.enumForString("blue"), holder.getEnumValue());
        }
    }
}
