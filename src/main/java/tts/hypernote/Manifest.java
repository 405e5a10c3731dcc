/*
 * Holds the string name of the platform permission that controls device power.
 */
package tts.hypernote;

public final class Manifest {
    public static final class permission {
        public static final String DEVICE_POWER = "android.permission.DEVICE_POWER";
    }
}
