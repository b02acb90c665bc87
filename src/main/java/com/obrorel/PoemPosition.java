/*
 * Holds a label with a start and end position; each has a setter, and only end can be read back.
 */
package com.obrorel;

public class PoemPosition {
    private String label;
    private int start;
    private int end;

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
