// Stand-in for the Paper server API: the type of a value kept in a persistent data container.
package org.bukkit.persistence;

/**
 * A stored value type; primitive and complex type are the same here.
 *
 * @param <P> the primitive type
 * @param <C> the complex type
 */
public final class PersistentDataType<P, C> {

    /** A single byte, used as a tag flag. */
    public static final PersistentDataType<Byte, Byte> BYTE = new PersistentDataType<>(Byte.class);

    private final Class<C> complexType;

    private PersistentDataType(Class<C> complexType) {
        this.complexType = complexType;
    }

    /** The Java type of the values. */
    public Class<C> getComplexType() {
        return complexType;
    }
}
