/*
 * Handles taps on a calendar month grid. A tap counts only if its position lies within the
 * adapter's in-month range, and its date is selected only if the constraints' validator accepts
 * it. After selecting, it passes the new selection to each listener and refreshes the month list,
 * and the year list when one exists.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.google.android.material.datepicker.MaterialCalendarGridView;

public class DayClickListener implements AdapterView.OnItemClickListener
{
  public final MaterialCalendarGridView calendarView;
  public final MonthPagerAdapter owner;
  
  public DayClickListener(MonthPagerAdapter owner, MaterialCalendarGridView calendarView)
  {
    this.calendarView = calendarView;
    this.owner = owner;
  }
  
  @Override
  public void onItemClick(AdapterView<?> parent, View v, int position, long id)
  {
    final MonthGridAdapter adapter = calendarView.getAdapter();
    // Both bounds are inclusive; taps at positions outside this range are ignored.
    if (position >= adapter.firstPositionInMonth() && position <= adapter.lastPositionInMonth())
    {
      final CalendarFragment.DayClickCallback monthSelectionDispatcher = owner.dayClickCallback;
      final long clickedDate = (long) calendarView.getAdapter().getItem(position);
      // The cast requires the owner's callback to be a DayClickHandler; any other implementation
      // throws ClassCastException.
      CalendarFragment.DayClickHandler d = ((CalendarFragment.DayClickHandler) monthSelectionDispatcher);
      if (d.outer.calendarConstraints.dateValidator.isValid(clickedDate))
      {
        d.outer.dateSelector.select(clickedDate);
        for (SelectionListener listener : d.outer.selectionListeners)
        {
          listener.onSelectionChanged(d.outer.dateSelector.getSelection());
        }
        d.outer.monthRecyclerView.getAdapter().mObservable.notifyChanged();
        if (d.outer.yearRecyclerView != null)
        {
          d.outer.yearRecyclerView.getAdapter().mObservable.notifyChanged();
        }
      }
    }
  }
}
