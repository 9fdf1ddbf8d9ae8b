package com.jalrilio.openbleam.common.util;

import java.math.BigInteger;
import java.util.EnumSet;

public class EnumUtils {

    /**
     * Process the different elements of a enumeration presented in bit vector.
     * @param enumeration The enumeration to process.
     * @param bitVector The bit vector to get elements from.
     * @param <E> The enumeration.
     * @return A {@link EnumSet}.
     */
    public static <E extends Enum<E>> EnumSet<E> processBitVector(Class<E> enumeration, BigInteger bitVector) {
        EnumSet<E> elements = EnumSet.noneOf(enumeration);
        // Each set bit selects the constant with that ordinal, and bits past the last ordinal are
        // ignored. For example, 5 (binary 101) gives ordinals 0 and 2.
        for (E elem : enumeration.getEnumConstants())
            if (bitVector.testBit(elem.ordinal())) // Each bit index matches an element's ordinal
                elements.add(elem);
        return elements;
    }

}
