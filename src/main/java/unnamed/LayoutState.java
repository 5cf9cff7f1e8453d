/*
 * Mutable set of layout fields: available space, current position, item and layout directions, and
 * start and end lines. toString prints those six with m-prefixed labels and leaves out enabled,
 * stopEarly and unlimited.
 */
package unnamed;

public class LayoutState {
   /**
    * enabled starts true and both line values start at 0; all other fields take Java defaults of 0
    * or false.
    */
   public boolean enabled = true;
   public int available;
   public int currentPosition;
   public int itemDirection;
   public int layoutDirection;
   public int startLine = 0;
   public int endLine = 0;
   public boolean stopEarly;
   public boolean unlimited;

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("LayoutState{mAvailable=");
      builder.append(this.available);
      builder.append(", mCurrentPosition=");
      builder.append(this.currentPosition);
      builder.append(", mItemDirection=");
      builder.append(this.itemDirection);
      builder.append(", mLayoutDirection=");
      builder.append(this.layoutDirection);
      builder.append(", mStartLine=");
      builder.append(this.startLine);
      builder.append(", mEndLine=");
      builder.append(this.endLine);
      builder.append('}');
      return builder.toString();
   }
}
