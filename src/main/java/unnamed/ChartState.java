package unnamed;

public class ChartState {
  public boolean isVisible;
  public int rowIndex;
  public int columnIndex;
  public long intervalMillis;
  public long durationMillis;
  public boolean isReady;
  public boolean isFinished;
  public boolean isSelected;
  public boolean isStopped;
  public boolean wasLoaded;
  public boolean isEnabled;
  public int level;
  public float offsetX;
  public float offsetY;
  public long startTime;
  public long endTime;
  public long firstTime;
  public long lastTime;
  public long lastSeenTime;
  public int count;
  public long timeoutMillis;
  public long deadlineMillis;
  public double sumValue;
  public double minValue;
  public double maxValue;
  public double avgValue;
  public int pageIndex;
  public boolean isPaused;
  /** The name the alarm settings go by. */
  public String propertyName;
  public double units;
  public double valueAxisWidth;
  public double labelX;
  public double labelY;
  /** Added to the end of the warm-up before scans may alarm. */
  public long labelMin;
  /** The time between two presentations of the same alarm. */
  public long repeatIntervalMillis;

  /**
   * True when any of ready, paused, stopped or finished is set; isVisible, isEnabled and the
   * remaining fields play no part.
   */
  public boolean isActive() {
    return (isReady || isPaused || isStopped || isFinished);
  }
}
