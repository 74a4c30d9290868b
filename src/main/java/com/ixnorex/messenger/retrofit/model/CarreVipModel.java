package com.ixnorex.messenger.retrofit.model;

import com.google.gson.annotations.Expose;

public class CarreVipModel {
    @Expose
    private String admin;

    @Expose
    private String desc;

    /**
     * GroupId
     */
    @Expose
    private String gid;

    @Expose
    private String image;

    @Expose
    private String image_background;

    @Expose
    private String musik_a_promouvoir;

    @Expose
    private long nid;

    @Expose
    private String title;

    @Expose
    private String titre_musik_a_promouvoir;

    public String getAdmin() {
        return this.admin;
    }

    public String getDesc() {
        return this.desc;
    }

    public String getGid() {
        return this.gid;
    }

    public String getImage() {
        return this.image;
    }

    public String getImage_background() {
        return this.image_background;
    }

    public String getMusik_a_promouvoir() {
        return this.musik_a_promouvoir;
    }

    public long getNid() {
        return this.nid;
    }

    public String getTitle() {
        return this.title;
    }

    public String getTitre_musik_a_promouvoir() {
        return this.titre_musik_a_promouvoir;
    }

    public void setAdmin(String admin) {
        this.admin = admin;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImage_background(String imageBackground) {
        this.image_background = imageBackground;
    }

    public void setMusik_a_promouvoir(String musikAPromouvoir) {
        this.musik_a_promouvoir = musikAPromouvoir;
    }

    public void setNid(long nid) {
        this.nid = nid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitre_musik_a_promouvoir(String titreMusikAPromouvoir) {
        this.titre_musik_a_promouvoir = titreMusikAPromouvoir;
    }

}
