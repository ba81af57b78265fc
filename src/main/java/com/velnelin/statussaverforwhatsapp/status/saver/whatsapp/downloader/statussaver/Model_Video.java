/*
 * Holds the absolute path of one video file listed on the main screen.
 */
package com.velnelin.statussaverforwhatsapp.status.saver.whatsapp.downloader.statussaver;

class Model_Video {

    String path;

    public String getStr_path() {
        return path;
    }

    public void setStr_path(String path) {
        this.path = path;
    }
}
