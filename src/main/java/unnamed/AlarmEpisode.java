/*
 * Holds one alarm episode as public fields set once by the constructor, and prints it as
 * multi-line text with its times shown as dates.
 */
package unnamed;

import java.util.Date;

/*
 * Alarm Episode model
 */
public class AlarmEpisode {

    public String type;
    public double stateReading;
    public long startTime;
    public String state;
    public long endTime;

    public AlarmEpisode(String alarmEpisodeType, double alarmEpisodeStateReading,
                        long alarmEpisodeStartTime, String alarmEpisodeState,
                        long alarmEpisodeEndTime)
    {
        type = alarmEpisodeType;
        stateReading = alarmEpisodeStateReading;
        startTime = alarmEpisodeStartTime;
        state = alarmEpisodeState;
        endTime = alarmEpisodeEndTime;
    }

    @Override
    public String toString() {
        // Times are epoch milliseconds passed to Date, and an end time of 0 prints NA instead of a
        // date.
        return "type= '" + type + '\'' +
                "\nalarm episode state: " + state +
                "\nalarm episode state reading: " + stateReading +
                "\nalarm episode started: " + new Date(startTime) +
                "\nalarm episode ended: " + (endTime == 0 ? "NA" : new Date(endTime));
    }
}
