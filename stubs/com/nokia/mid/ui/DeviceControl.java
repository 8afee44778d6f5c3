/*
 * Stand-in for the Nokia UI API's DeviceControl, which no reachable registry serves. The
 * emulated phone has no backlight to drive, so setting the lights does nothing.
 */
package com.nokia.mid.ui;

public class DeviceControl {

    private DeviceControl() {
    }

    public static void setLights(int light, int level) {
    }
}
