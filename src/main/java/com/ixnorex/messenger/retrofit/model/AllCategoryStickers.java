package com.ixnorex.messenger.retrofit.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AllCategoryStickers {

    @SerializedName("nodes")
    private List<CategoryStickerModel> categoryStickerModel = new ArrayList<>();

    public List<CategoryStickerModel> getCategoryStickerModel() {
        return categoryStickerModel;
    }

    public void setCategoryStickerModel(List<CategoryStickerModel> categoryStickerModel) {
        this.categoryStickerModel = categoryStickerModel;
    }
}
