package unnamed;

import com.squareup.timessquare.CalendarCellView;

import java.util.Date;

/** Binds data to the views of individual day cells of a calendar. */
public interface DayCellBinder {

  /**
   * Binds data to the given day cell view.
   *
   * @param view The cell view to bind on.
   * @param date The date of the cell.
   */
  void bindDay(CalendarCellView view, Date date);
}
