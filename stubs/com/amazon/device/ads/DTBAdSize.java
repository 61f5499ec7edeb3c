// Stand-in for the Amazon Publisher Services SDK class com.amazon.device.ads.DTBAdSize: only the members this project calls.
package com.amazon.device.ads;

/** A slot to bid on: its size and its slot UUID. */
public class DTBAdSize {

    private final int width;
    private final int height;
    private final String slotUUID;

    public DTBAdSize(int width, int height, String slotUUID) {
        this.width = width;
        this.height = height;
        this.slotUUID = slotUUID;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    String getSlotUUID() {
        return slotUUID;
    }

    boolean isVideo() {
        return false;
    }

    /** The slot as named in the "amznslots" targeting value of a bid at that price point. */
    String targetingSlot(int pricePoint) {
        return "m" + width + "x" + height + "p" + pricePoint;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + width + "x" + height + ", slotUUID=" + slotUUID + "]";
    }

    /** A full-screen display slot. */
    public static class DTBInterstitialAdSize extends DTBAdSize {

        public DTBInterstitialAdSize(String slotUUID) {
            super(0, 0, slotUUID);
        }

        @Override
        String targetingSlot(int pricePoint) {
            return "mFSp" + pricePoint;
        }

        @Override
        public String toString() {
            return "DTBInterstitialAdSize[full screen, slotUUID=" + getSlotUUID() + "]";
        }
    }

    /** A video slot. */
    public static class DTBVideo extends DTBAdSize {

        public DTBVideo(int width, int height, String slotUUID) {
            super(width, height, slotUUID);
        }

        @Override
        boolean isVideo() {
            return true;
        }

        @Override
        String targetingSlot(int pricePoint) {
            return "v" + getWidth() + "x" + getHeight() + "p" + pricePoint;
        }
    }
}
