/*
 * Animates float arrays element by element as an Android TypeEvaluator, computing each element
 * with StringConcat.scaledOffset from the end value, the start value and the fraction.
 */
package unnamed;

import android.animation.TypeEvaluator;

public class ArrayEvaluator implements TypeEvaluator<float[]> { 
   public float[] reusable; // reused as the result array when set
   
   public ArrayEvaluator(float[] reusable) { 
      this.reusable = reusable; 
   }
   
   @Override
   public float[] evaluate(float fraction, float[] startValue, float[] endValue) {
      float[] result;
      // When a reusable array is set, every call overwrites and returns that same array, and its
      // length decides how many elements are read.
      if (this.reusable != null) {
         result = this.reusable;
      } else {
         result = new float[startValue.length];
      }
      
      for(int i = 0; i < result.length; ++i) {
         float start = startValue[i];
         result[i] = StringConcat.scaledOffset(endValue[i], start, fraction, start);
      }

      return result;
   }
}
