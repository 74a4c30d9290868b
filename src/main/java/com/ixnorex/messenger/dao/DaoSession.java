/*
 * Holds one DAO per table for a single identity scope. The constructor copies each registered
 * DaoConfig from DaoMaster's map and gives the copy its own identity scope. It then builds the DAO
 * on that copy with this session as owner and registers it under its entity class, so the generic
 * AbstractDaoSession methods can find it. Getters return those instances; the alias getters return
 * the same objects as the plain ones, so state such as cached entities is shared between both
 * names.
 */
package com.ixnorex.messenger.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDaoSession;

import java.util.Map;

public final class DaoSession extends AbstractDaoSession {

    /**
     * One cloned config per DAO, each carrying this session's identity scope, so entity caches are
     * not shared with other sessions.
     */
    private final de.greenrobot.dao.internal.DaoConfig usersDaoConfig;
    private final de.greenrobot.dao.internal.DaoConfig contactDaoConfig;
    private final de.greenrobot.dao.internal.DaoConfig numerosDaoConfig;
    private final de.greenrobot.dao.internal.DaoConfig messageDaoConfig;
    private final de.greenrobot.dao.internal.DaoConfig messageNewUserDaoConfig;
    private final de.greenrobot.dao.internal.DaoConfig messageNotReadDaoConfig;
    private final de.greenrobot.dao.internal.DaoConfig carreVipDaoConfig;
    private final de.greenrobot.dao.internal.DaoConfig membreCarresVipDaoConfig;
    private final de.greenrobot.dao.internal.DaoConfig messageGroupDaoConfig;
    private final de.greenrobot.dao.internal.DaoConfig callDaoConfig;
    private final de.greenrobot.dao.internal.DaoConfig categorieStickersDaoConfig;
    private final de.greenrobot.dao.internal.DaoConfig stickersDaoConfig;

    private final UsersDao usersDao;
    private final ContactDao contactDao;
    private final NumerosDao numerosDao;
    private final MessageDao messageDao;
    private final MessageNewUSerDao messageNewUserDao;
    private final MessageNotReadDao messageNotReadDao;
    private final CarreVipDao carreVipDao;
    private final MembreCarresVipDao membreCarresVipDao;
    private final MessageGroupDao messageGroupDao;
    private final CallDao callDao;
    private final CategorieStickersDao categorieStickersDao;
    private final StickersDao stickersDao;

    /**
     * Every DAO class used here must be registered in DaoMaster first; a class missing from
     * daoConfigMap makes get return null, and the clone call then throws a NullPointerException.
     */
    public DaoSession(SQLiteDatabase db, de.greenrobot.dao.identityscope.IdentityScopeType type, Map<Class<? extends de.greenrobot.dao.AbstractDao<?, ?>>, de.greenrobot.dao.internal.DaoConfig> daoConfigMap) {
        super(db);

        // Cloning leaves the map's config untouched, so each new session starts with an empty
        // identity scope of the requested type.
        usersDaoConfig = daoConfigMap.get(UsersDao.class).clone();
        usersDaoConfig.initIdentityScope(type);

        contactDaoConfig = daoConfigMap.get(ContactDao.class).clone();
        contactDaoConfig.initIdentityScope(type);

        numerosDaoConfig = daoConfigMap.get(NumerosDao.class).clone();
        numerosDaoConfig.initIdentityScope(type);

        messageDaoConfig = daoConfigMap.get(MessageDao.class).clone();
        messageDaoConfig.initIdentityScope(type);

        messageNewUserDaoConfig = daoConfigMap.get(MessageNewUSerDao.class).clone();
        messageNewUserDaoConfig.initIdentityScope(type);

        messageNotReadDaoConfig = daoConfigMap.get(MessageNotReadDao.class).clone();
        messageNotReadDaoConfig.initIdentityScope(type);

        carreVipDaoConfig = daoConfigMap.get(CarreVipDao.class).clone();
        carreVipDaoConfig.initIdentityScope(type);

        membreCarresVipDaoConfig = daoConfigMap.get(MembreCarresVipDao.class).clone();
        membreCarresVipDaoConfig.initIdentityScope(type);

        messageGroupDaoConfig = daoConfigMap.get(MessageGroupDao.class).clone();
        messageGroupDaoConfig.initIdentityScope(type);

        callDaoConfig = daoConfigMap.get(CallDao.class).clone();
        callDaoConfig.initIdentityScope(type);

        categorieStickersDaoConfig = daoConfigMap.get(CategorieStickersDao.class).clone();
        categorieStickersDaoConfig.initIdentityScope(type);

        stickersDaoConfig = daoConfigMap.get(StickersDao.class).clone();
        stickersDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config is ready. Each receives this session, so that,
        // for example, NumerosDao.attachEntity can pass it to the entities it loads.
        usersDao = new UsersDao(usersDaoConfig, this);
        contactDao = new ContactDao(contactDaoConfig, this);
        numerosDao = new NumerosDao(numerosDaoConfig, this);
        messageDao = new MessageDao(messageDaoConfig, this);
        messageNewUserDao = new MessageNewUSerDao(messageNewUserDaoConfig, this);
        messageNotReadDao = new MessageNotReadDao(messageNotReadDaoConfig, this);
        carreVipDao = new CarreVipDao(carreVipDaoConfig, this);
        membreCarresVipDao = new MembreCarresVipDao(membreCarresVipDaoConfig, this);
        messageGroupDao = new MessageGroupDao(messageGroupDaoConfig, this);
        callDao = new CallDao(callDaoConfig, this);
        categorieStickersDao = new CategorieStickersDao(categorieStickersDaoConfig, this);
        stickersDao = new StickersDao(stickersDaoConfig, this);

        // registerDao keys each DAO by entity class: an insert, update, delete or load on the
        // session with a CarreVip, for instance, is routed to carreVipDao.
        registerDao(UserAccount.class, usersDao);
        registerDao(Contact.class, contactDao);
        registerDao(Numero.class, numerosDao);
        registerDao(ChatMessage.class, messageDao);
        registerDao(MessageNewUser.class, messageNewUserDao);
        registerDao(Album.class, messageNotReadDao);
        registerDao(CarreVip.class, carreVipDao);
        registerDao(MembreCarresVip.class, membreCarresVipDao);
        registerDao(Conversation.class, messageGroupDao);
        registerDao(Call.class, callDao);
        registerDao(CategorieStickers.class, categorieStickersDao);
        registerDao(Sticker.class, stickersDao);
        
    }
    
    public UsersDao getUsersDao() {
        return usersDao;
    }

    public ContactDao getContactDao() {
        return contactDao;
    }

    public NumerosDao getNumerosDao() {
        return numerosDao;
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }

    public MessageNotReadDao getMessageNotReadDao() {
        return messageNotReadDao;
    }

    public CarreVipDao getCarreVipDao() {
        return carreVipDao;
    }

    public MembreCarresVipDao getMembreCarresVipDao() {
        return membreCarresVipDao;
    }
    public MessageGroupDao getMessageGroupDao() {
        return messageGroupDao;
    }
    
    public CategorieStickersDao getCategorieStickersDao() {
        return categorieStickersDao;
    }
    
    public StickersDao getStickersDao() {
        return stickersDao;
    }

    /*
     * Names callers use for the DAOs above: the account's, the numbers', the rooms' (CarreVip) and
     * the stickers'.
     */
    public UsersDao getUserAccountDao() {
        // getUserAccountDao and getUserDao return the same usersDao instance as getUsersDao.
        return usersDao;
    }

    public UsersDao getUserDao() {
        return usersDao;
    }

    /**
     * Same instance as getNumerosDao, which Contact.getNumeros uses.
     */
    public NumerosDao getNumeroDao() {
        return numerosDao;
    }

    /**
     * getGroupDao returns the CARRE_VIP DAO, the same instance as getCarreVipDao.
     */
    public CarreVipDao getGroupDao() {
        return carreVipDao;
    }

    /**
     * Same instance as getStickersDao.
     */
    public StickersDao getStickerDao() {
        return stickersDao;
    }

}
