// Stand-in for the Pangle (Toutiao) ad SDK: an ad request's slot id and picture size.
package com.bytedance.sdk.openadsdk;

public class AdSlot {

    private String codeId;

    private int imgWidth = 640;

    private int imgHeight = 320;

    private int adCount = 1;

    public String getCodeId() {
        return codeId;
    }

    public int getImgAcceptedWidth() {
        return imgWidth;
    }

    public int getImgAcceptedHeight() {
        return imgHeight;
    }

    public int getAdCount() {
        return adCount;
    }

    public static class Builder {

        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            if (width > 0 && height > 0) {
                slot.imgWidth = width;
                slot.imgHeight = height;
            }
            return this;
        }

        public Builder setAdCount(int count) {
            slot.adCount = Math.max(1, count);
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
