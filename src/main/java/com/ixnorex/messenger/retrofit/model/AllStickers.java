package com.ixnorex.messenger.retrofit.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AllStickers {
    @SerializedName("nodes")
    private List<StickerModel> StickerModel = new ArrayList<>();

    public List<StickerModel> getStickerModel() {
        return this.StickerModel;
    }

    public void setStickerModel(List<StickerModel> stickerModel) {
        this.StickerModel = stickerModel;
    }

}
