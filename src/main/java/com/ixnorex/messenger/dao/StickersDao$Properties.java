package com.ixnorex.messenger.dao;

/**
 * Properties of entity Sticker.
 * Can be used for QueryBuilder and for referencing column names.
*/
public class StickersDao$Properties {
    /**
     * Ordinals follow the column order in StickersDao.createTable, and id is the only key
     * property.
     */
    public final static de.greenrobot.dao.Property id = new de.greenrobot.dao.Property(0, Long.class, "id", true, "_id");
    public final static de.greenrobot.dao.Property catStickerNid = new de.greenrobot.dao.Property(1, Long.class, "cat_sticker_nid", false, "CAT_STICKER_NID");
    public final static de.greenrobot.dao.Property image = new de.greenrobot.dao.Property(2, String.class, "image", false, "IMAGE");
    public final static de.greenrobot.dao.Property nid = new de.greenrobot.dao.Property(3, long.class, "nid", false, "NID");
};
