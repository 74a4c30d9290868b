package com.ixnorex.messenger.retrofit.model;

import com.google.gson.annotations.Expose;

public class CategoryStickerModel {

    @Expose
    private String icone;

    @Expose
    private String image;
    /**
     * CatId
     */
    @Expose
    private long nid;

    @Expose
    private long position;

    @Expose
    private Double prix;

    @Expose
    private String title;

    @Expose
    private boolean downloaded;

    public boolean isDownloaded() {
        return this.downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public String getIcone() {
        return this.icone;
    }

    public String getImage() {
        return this.image;
    }

    public long getNid() {
        return this.nid;
    }

    public long getPosition() {
        return this.position;
    }

    public Double getPrix() {
        return this.prix;
    }

    public String getTitle() {
        return this.title;
    }

    public void setIcone(String icone) {
        this.icone = icone;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setNid(long nid) {
        this.nid = nid;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public void setPrix(Double prix) {
        this.prix = prix;
    }

    public void setTitle(String title) {
        this.title = title;
    }


}
