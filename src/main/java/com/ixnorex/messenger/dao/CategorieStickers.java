/*
 * Holds one sticker-category row: two numeric ids besides the key, a name, an image, a language,
 * an order value and a visibility flag, each with a getter and a setter. setSession ties the
 * object to a DaoSession and its CategorieStickersDao. Both are transient, so they are not stored
 * as columns.
 */
package com.ixnorex.messenger.dao;

/**
 * Entity mapped to table "CATEGORIE_STICKERS".
 */
public class CategorieStickers {

    private Long id;
    private Long nid;
    private Long categoryId;
    private String nom;
    private String image;
    private String langue;
    private Double ordre;
    private Boolean isVisible;

    /** Used for active entity operations. */
    private transient CategorieStickersDao dao;
    /**
     * Both stay null until setSession runs, and passing null resets them to null.
     */
    private transient DaoSession session;

    public CategorieStickers() {
    }

    /**
     * Arguments are taken in column order; wrapper values are stored as given, so a missing ordre
     * or isVisible stays null.
     */
    public CategorieStickers(Long id, Long nid, Long categoryId, String nom, String image, String langue, Double ordre, Boolean isVisible) {
        this.id = id;
        this.nid = nid;
        this.categoryId = categoryId;
        this.nom = nom;
        this.image = image;
        this.langue = langue;
        this.ordre = ordre;
        this.isVisible = isVisible;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setSession(DaoSession session) {
        this.session = session;
        dao = session != null ? session.getCategorieStickersDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getNid() {
        return nid;
    }

    public void setNid(Long nid) {
        this.nid = nid;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLangue() {
        return langue;
    }

    public void setLangue(String langue) {
        this.langue = langue;
    }

    public Double getOrdre() {
        return ordre;
    }

    /**
     * Accepts null, which clears the order value instead of setting it to zero.
     */
    public void setOrdre(Double ordre) {
        this.ordre = ordre;
    }

    public Boolean getIsVisible() {
        return isVisible;
    }

    /**
     * Null leaves visibility unset rather than false.
     */
    public void setIsVisible(Boolean isVisible) {
        this.isVisible = isVisible;
    }
    
}
