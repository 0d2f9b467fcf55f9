// Stand-in for the reading library's tap zones (org.geometerplus, not here): a rectangle of the
// page that a tap can hit.
package org.geometerplus.fbreader.fbreader;

public class TapZoneMap {

    public static class RectangleZone {
        private int myLeft;
        private int myTop;
        private int myRight;
        private int myBottom;

        public void setRect(int left, int top, int right, int bottom) {
            myLeft = left;
            myTop = top;
            myRight = right;
            myBottom = bottom;
        }

        public boolean contains(int x, int y) {
            return x >= myLeft && x < myRight && y >= myTop && y < myBottom;
        }
    }
}
