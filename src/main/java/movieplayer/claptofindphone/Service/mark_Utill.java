/*
 * Holds constants only: each flag key pairs with the default its readers pass to getBoolean, while
 * VOLUME and ringTone have none here, so the service falls back to maximum volume and -1.
 */
package movieplayer.claptofindphone.Service;

/**
 * Preference keys shared by the screens and mark_SensorService, with the defaults read when
 * nothing is stored yet: listening off, sound and flash on.
 */
public class mark_Utill {
    public static final String screen = "screen";
    public static final boolean screenflag = false;
    public static final String Audio = "Audio";
    public static final boolean audioFlag = true;
    public static final String Flash = "Flash";
    public static final boolean flashFlag = true;
    public static final String VOLUME = "VOLUME";
    public static final String ringTone = "ringTone";
}
