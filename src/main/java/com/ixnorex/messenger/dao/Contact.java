/*
 * Holds one CONTACT row and lazily loads its phone numbers. getNumeros asks the session's
 * NumerosDao for every Numero whose contact id equals this contact's key, caches that list on the
 * first successful call and returns it afterwards. setSession must have run first, or the lookup
 * throws. The name, the phone-book id and two flags can also be reached through alias methods that
 * read or write the same fields.
 */
package com.ixnorex.messenger.dao;

import java.util.Date;
import java.util.List;

/**
 * Entity mapped to table "CONTACT".
 */
public class Contact {

    private Long id;
    private Long localId;
    private String nom;
    private Boolean isGinger;
    private Boolean isBlocked;
    private Date lastSeen;
    private Boolean isFavorite;

    /** Used for active entity operations. */
    private transient ContactDao dao;
    private transient DaoSession session;

    /** Used to resolve relations */
    private List<Numero> numeros;
    
    public Contact() {}

    /**
     * lastSeen has no setter, so it keeps the value given here.
     */
    public Contact(Long id, Long localId, String nom, Boolean isGinger, Boolean isBlocked, Date lastSeen, Boolean isFavorite) {
        this.id = id;
        this.localId = localId;
        this.nom = nom;
        this.isGinger = isGinger;
        this.isBlocked = isBlocked;
        this.lastSeen = lastSeen;
        this.isFavorite = isFavorite;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setSession(DaoSession session) {
        this.session = session;
        dao = session != null ? session.getContactDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getLocalId() {
        return localId;
    }

    public void setLocalId(Long localId) {
        this.localId = localId;
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public Boolean getIsGinger() {
        return isGinger;
    }

    public void setIsGinger(Boolean isGinger) {
        this.isGinger = isGinger;
    }

    public Boolean getIsBlocked() {
        return isBlocked;
    }

    public void setIsBlocked(Boolean isBlocked) {
        this.isBlocked = isBlocked;
    }

    public Date getLastSeen() {
        return lastSeen;
    }

    public Boolean getIsFavorite() {
        return isFavorite;
    }

    /*
     * Names callers use: the name is NOM, the phone book's contact id CONTACT_ID (localId),
     * "online" IS_ONLINE (isBlocked) and "in the phone book" IS_IN_RAW_CONTACT (isFavorite).
     */
    public String getName() {
        return nom;
    }

    public String getDisplayName() {
        return nom;
    }

    public void setName(String name) {
        this.nom = name;
    }

    public Long getPhoneContactId() {
        return localId;
    }

    public void setContactId(Long contactId) {
        this.localId = contactId;
    }

    public void setOnline(Boolean online) {
        this.isBlocked = online;
    }

    public void setInPhonebook(Boolean inPhonebook) {
        this.isFavorite = inPhonebook;
    }

    /** To-many relationship, resolved on first access. */
    public List<Numero> getNumeros() {
        if (numeros == null) {
            if (session == null) {
                throw new de.greenrobot.dao.DaoException("Entity is detached from DAO context");
            }
            NumerosDao targetDao = session.getNumerosDao();
            // id is unboxed to long here, so a contact without a key makes this throw a
            // NullPointerException.
            List<Numero> numerosNew = targetDao.findByContactId(id);
            // The query runs outside the lock, so two threads may both load; only the first result
            // is kept, and both callers then return that one list.
            synchronized (this) {
                if(numeros == null) {
                    numeros = numerosNew;
                }
            }
        }
        return numeros;
    }
}
