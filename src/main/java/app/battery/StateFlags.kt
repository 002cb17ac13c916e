/*
 * Holds one mutable process-wide flag, flashlightOn, starting false.
 */
package app.battery

    object StateFlags {
        var flashlightOn = false
    }
