/* Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart is not served): the members
 * the app uses, with their plain drawing. */
package com.github.mikephil.charting.components;

/** The chart's legend; the app turns it off, so it draws nothing. */
public class Legend extends ComponentBase {
}
