/*
 * Writes each element of an array in index order through one element writer, using reflection so
 * arrays of primitives and of objects both work.
 */
package unnamed;

import java.lang.reflect.Array;

public class ArrayElementWriter extends ValueWriter<Object> {
   public final ValueWriter elementWriter;

   public ArrayElementWriter(ValueWriter elementWriter) {
      this.elementWriter = elementWriter;
   }

   @Override
   public void write(WriteContext writeContext, Object arrayObj) {
      // A null array writes nothing and never reaches the element writer.
      if (arrayObj == null) {
         return;
      }
      int arrayLen = Array.getLength(arrayObj);
      for (int index = 0; index < arrayLen; index++) {
         elementWriter.write(writeContext, Array.get(arrayObj, index));
      }
   }
}
