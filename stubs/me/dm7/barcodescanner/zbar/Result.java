/*
 * Stand-in for ZBar's scan Result (the scanner needs a camera and Android native libraries): the
 * text read from a code.
 */
package me.dm7.barcodescanner.zbar;

public class Result {

    private String contents;

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }
}
