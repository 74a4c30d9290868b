package com.ixnorex.messenger.dao;

/**
 * Entity mapped to table "STICKERS": one sticker image of a category (catStickerNid is the
 * category's nid).
 */
public class Sticker {

    private Long id;
    private Long catStickerNid;
    private String image;
    private long nid;

    /** Used for active entity operations. */
    private transient DaoSession daoSession;
    private transient StickersDao myDao;

    public Sticker() {
    }

    public Sticker(Long id, Long catStickerNid, String image, long nid) {
        this.id = id;
        this.catStickerNid = catStickerNid;
        this.image = image;
        this.nid = nid;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getStickersDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCatStickerNid() {
        return catStickerNid;
    }

    /** Same value as getCatStickerNid. */
    public Long getCatSticker() {
        return catStickerNid;
    }

    public Long getCategory() {
        return catStickerNid;
    }

    public Long getCategoryId() {
        return catStickerNid;
    }

    /** The image URL. */
    public String getImage() {
        return image;
    }

    /** Same value as getImage. */
    public String getStickers() {
        return image;
    }

    public String getUrl() {
        return image;
    }

    public String getName() {
        return image;
    }

    public long getNid() {
        return nid;
    }
}
