package com.ixnorex.messenger.retrofit.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AllCarreVips {
    @SerializedName("nodes")
    private List<CarreVipModel> carre_vip = new ArrayList<>();

    public List<CarreVipModel> getCarre_vip() {
        return this.carre_vip;
    }

    public void setCarre_vip(List<CarreVipModel> carre_vip) {
        this.carre_vip = carre_vip;
    }
}
