/*
 * Stand-in for the Nokia UI API's FullCanvas, which no reachable registry serves. It is a
 * full-screen Canvas that keeps no commands: addCommand and setCommandListener throw, so the
 * game's canvases keep their commands themselves and draw their own soft key labels.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }

    public void addCommand(Command command) {
        throw new IllegalStateException("FullCanvas takes no commands");
    }

    public void setCommandListener(CommandListener listener) {
        throw new IllegalStateException("FullCanvas takes no command listener");
    }
}
