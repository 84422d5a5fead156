/*
 * An integer status filled by native GDI+ calls; checkStatus turns any value other than NONE's
 * into an exception naming the matching constant.
 */
package com.teamdev.jxcapture.image.win;

import com.jniwrapper.Int;
import com.teamdev.jxcapture.EnumItemValue;

import java.lang.reflect.Field;

final class GdiplusStatus extends Int {
  public final void checkStatus() {
    int result = (int) getValue();
    if (result != EnumItemValue.NONE.getValue()) {
      String name = null;
      // Scans EnumItemValue's declared fields of its own type; the last match gives the name, and
      // with no match the message ends in null.
      for (Field field : EnumItemValue.class.getDeclaredFields()) {
        if (EnumItemValue.class.isAssignableFrom(field.getType())) {
          try {
            final EnumItemValue value = (EnumItemValue) field.get(null);
            if (value.getValue() == (result)) {
              name = field.getName();
            }
          } catch (IllegalAccessException ignore) {
          }
        }
      }
      throw new RuntimeException("Failed status: " + name);
    }
  }

}
