/*
 * Serializable holder for a single string value, read and replaced through a plain getter and
 * setter.
 */
package com.velnelin.statussaverforwhatsapp.status.saver.whatsapp.downloader.exit_adds;

import java.io.Serializable;

public class AdsNumbers implements Serializable {
    String numbersString;

    public String getNumbersString() {
        return numbersString;
    }

    public void setNumbersString(String numbersString) {
        this.numbersString = numbersString;
    }
}
