/*
 * Holds one long-press entry: a list position and a Boolean flag; the main screen deletes the file
 * at that position only when the flag is true.
 */
package com.velnelin.statussaverforwhatsapp.status.saver.whatsapp.downloader.statussaver;

public class Model_LongClick {

    public Boolean lclick;
    public int position;

    public Boolean getLclick() {
        return lclick;
    }

    public void setLclick(Boolean lclick) {
        this.lclick = lclick;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int pos) {
        this.position = pos;
    }
}
