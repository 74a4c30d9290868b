package com.ixnorex.messenger.retrofit.model;

import com.google.gson.annotations.Expose;

public class StickerModel {
    @Expose
    private long cat_sticker;

    @Expose
    private String stickers;

    public long getCat_sticker() {
        return this.cat_sticker;
    }

    public String getStickers() {
        return this.stickers;
    }

    public void setCat_sticker(long catSticker) {
        this.cat_sticker = catSticker;
    }

    public void setStickers(String stickers) {
        this.stickers = stickers;
    }

}
