package unnamed;

public class AlarmSystemSettings {
  public boolean bluetoothEnabled;
  public int lowAlarmTone;
  public int highAlarmTone;
  public long signalLossRecheckMillis;
  public long signalLossGapMillis;
  public boolean highAlarmEnabled;
  public boolean fixLowAlarmEnabled;
  public boolean notificationsEnabled;
  public boolean signalLossAlarmEnabled;
  public boolean glucoseInMgPerDl;
  public boolean alarmsEnabled;
  public int signalLossPresentationLimit;
  public float highAlarmThreshold;
  public float lowAlarmThreshold;
  public long highDismissMillis;
  public long lowDismissMillis;
  public long fixLowDismissMillis;
  public long lastTime;
  public long lastSeenTime;
  public int count;
  public long timeoutMillis;
  public long autoClearanceDelayMillis;
  public double sumValue;
  public double minValue;
  public double maxValue;
  public double avgValue;
  public int signalLossAlarmTone;
  public boolean lowAlarmEnabled;
  /** The name the alarm settings go by. */
  public String propertyName;
  public double units;
  public double valueAxisWidth;
  public double labelX;
  public double labelY;
  /** Added to the end of the warm-up before scans may alarm. */
  public long warmUpMarginMillis;
  /** The time between two presentations of the same alarm. */
  public long repeatIntervalMillis;

  /**
   * True when any of the high, low, signal-loss or fixed-low alarms is enabled; bluetoothEnabled,
   * alarmsEnabled and the remaining fields play no part.
   */
  public boolean anyAlarmEnabled() {
    return (highAlarmEnabled || lowAlarmEnabled || signalLossAlarmEnabled || fixLowAlarmEnabled);
  }
}
