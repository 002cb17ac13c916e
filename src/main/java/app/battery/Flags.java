/*
 * Holds one global, mutable boolean flag, eventsChanged, which starts false.
 */
package app.battery;

public class Flags {

    public static boolean eventsChanged = false;
}
