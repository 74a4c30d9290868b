/*
 * Holds one phone-number row and its link to a Contact in greenDAO entity style. The fields carry
 * generic names, and the accessor groups further down read and write those same fields under
 * column names and caller names, so one setter can change what many getters return. The contact
 * relation loads lazily: setDaoSession attaches the session, getContact loads the Contact for
 * contactId on first use or after contactId changes, and setContact fills both sides at once
 * without a query. getName goes through getContact, so it needs an attached session until the
 * contact has been resolved.
 */
package com.ixnorex.messenger.dao;

import de.greenrobot.dao.DaoException;

public class Numero {

	private String number;
	private String region;
	private String formatted;
	private String label;
	private String iconUri;
	private String iconPath;
	private String displayName;
	private Integer type;
    private Long id;
	private Long contactLocalId;

	private Boolean favorite;
	private Boolean verified;
	private Boolean muted;
	private Boolean blocked;
	/**
	 * Primitive, so it starts at 0 and can never be null; getContact boxes it both for the key
	 * comparison and for the load.
	 */
	private long contactId;

	/** Used to resolve relations */
	private transient DaoSession daoSession;

	/**
	 * Set together with daoSession in setDaoSession, and null whenever the session is null.
	 */
	private transient NumerosDao myDao;

	/**
	 * Cached Contact; it belongs to the current contactId only while contact__resolvedKey equals
	 * contactId.
	 */
	private Contact contact;

	/**
	 * The key that the cached contact was loaded or set for; it is null until the first getContact
	 * or setContact, which makes the first getContact query.
	 */
	private Long contact__resolvedKey;

	/** Not stored: a Numero is never a room, and saved only marks a number added to the phone book. */
	private transient boolean room;
	private transient boolean saved;

	public Numero() {
        
	 }
	/**
	 * Fills the stored columns only; contact and contact__resolvedKey stay null, so the first
	 * getContact queries by contactId. Arguments map by position onto the generic fields, so
	 * region receives the value that getJid and its aliases read.
	 */
	public Numero(Long id,String number, String region, String formatted, String label, String iconUri,
			String iconPath, Long contactLocalId,String displayName, Integer type, Boolean favorite, Boolean verified, Boolean muted,
			Boolean blocked, long contactId) {
		
		this.id = id;
		this.number = number;
		this.region = region;
		this.formatted = formatted;
		this.label = label;
		this.iconUri = iconUri;
		this.iconPath = iconPath;
		this.contactLocalId = contactLocalId;
		this.displayName=displayName;
		this.type = type;
		this.favorite = favorite;
		this.verified = verified;
		this.muted = muted;
		this.blocked = blocked;
		this.contactId = contactId;
	}

	public final Long getId() {
		return id;
	}

    public final void setContact(Contact contact) {
        // A null contact is refused before any state changes, so contactId keeps pointing at a
        // real row.
        if (contact == null) {
            throw new DaoException(
                    "To-one property 'contact_id' has not-null constraint; cannot set to-one to null");
        }
        // Writing contact, contactId and the resolved key together makes the keys match, so the
        // next getContact returns this object without a query.
        synchronized (this) {
            this.contact = contact;
            contactId = contact.getId();
            contact__resolvedKey = contactId;
        }
    }

	public final void setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
		// Passing null detaches the entity; getContact then throws DaoException unless the contact
		// is already resolved.
		myDao = daoSession != null ? daoSession.getNumerosDao() : null;
	}

	public final void setFavorite(Boolean favorite) {
		this.favorite = favorite;
	}

	public final void setType(Integer type) {
		this.type = type;
	}

	public final void setId(Long id) {
		this.id = id;
	}

	public final void setNumber(String number) {
		this.number = number;
	}

	public final String getNumber() {
		return number;
	}

	public final void setVerified(Boolean verified) {
		this.verified = verified;
	}

	public final void setContactLocalId(Long contactLocalId) {
		this.contactLocalId = contactLocalId;
	}

	public final void setRegion(String region) {
		this.region = region;
	}

	public final String getRegion() {
		return region;
	}

	public final void setMuted(Boolean muted) {
		this.muted = muted;
	}

	public final void setFormatted(String formatted) {
		this.formatted = formatted;
	}

	public final String getFormatted() {
		return formatted;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final String getLabel() {
		return label;
	}

	public final void setIconUri(String iconUri) {
		this.iconUri = iconUri;
	}

	public final String getIconUri() {
		return iconUri;
	}

	public final void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public final String getIconPath() {
		return iconPath;
	}
	public final void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public final Long getContactLocalId() {
		return contactLocalId;
	}
	public final String getDisplayName() {
		return displayName;
	}

	public final Integer getType() {
		return type;
	}

	public final Boolean getFavorite() {
		return favorite;
	}

	public final Boolean isVerified() {
		return verified;
	}

	public final Boolean isMuted() {
		return muted;
	}

	public final Boolean isBlocked() {
		return blocked;
	}

	public final long getContactId() {
		return contactId;
	}

	/** To-one relationship, loaded again whenever contactId changed since the last access. */
	public final Contact getContact() {
		// contactId is read once, so the comparison and the load use the same value.
		long key = contactId;
		// A query runs only when nothing is cached or contactId differs from the cached key; for
		// example, after setContact with contact 7 both keys are 7, and the cached object is
		// returned.
		if (contact__resolvedKey == null || !contact__resolvedKey.equals(key)) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			// The load runs outside the lock. If no row has this key the result is null, and
			// because the key is still recorded, later calls return null without querying again.
			Contact contactNew = daoSession.getContactDao().load(Long.valueOf(key));
			synchronized (this) {
				contact = contactNew;
				contact__resolvedKey = key;
			}
		}
		return contact;
	}

	/*
	 * The fields above are named apart from their columns (see NumerosDao.createTable). The
	 * accessors below read and write them under the column names and the names callers use.
	 */

	/** NUMERO_FORMAT_INTERNATIONAL: the number in "00…" form, the local part of its JID. */
	public final String getNumeroFormatInternational() {
		return region;
	}

	public final String getJid() {
		return region;
	}

	public final String getNumero() {
		return region;
	}

	public final String getPhoneNumber() {
		return region;
	}

	public final String getFormattedNumber() {
		return region;
	}

	/**
	 * Writes region, so it changes what getJid, getNumero, getPhoneNumber and every other region
	 * getter return.
	 */
	public final void setFormattedNumber(String formattedNumber) {
		this.region = formattedNumber;
	}

	public final String getInternationalNumber() {
		return region;
	}

	public final String getNormalizedNumber() {
		return region;
	}

	public final String getNumberValue() {
		return region;
	}

	/** NUMERO: the number as the phone book holds it. */
	public final void setNumero(String numero) {
		// Writes number, the field that getNumber reads, not region.
		this.number = numero;
	}

	/** TOKEN_GCM. */
	public final String getTokenGcm() {
		return formatted;
	}

	/** TYPE_DEVICE. */
	public final String getTypeDevice() {
		return label;
	}

	/** PHOTO: the avatar file name in the profile directory. */
	public final String getPhoto() {
		return iconUri;
	}

	/**
	 * setPhoto and setPhotoName both write iconUri, which getPhotoPath also returns; iconPath
	 * holds the avatar hash instead.
	 */
	public final void setPhoto(String photo) {
		this.iconUri = photo;
	}

	public final String getPhotoName() {
		return iconUri;
	}

	public final void setPhotoName(String photoName) {
		this.iconUri = photoName;
	}

	public final String getPhotoPath() {
		return iconUri;
	}

	/** HASH_PHOTO: the hash of the contact's vCard avatar. */
	public final String getHashPhoto() {
		return iconPath;
	}

	public final void setHashPhoto(String hashPhoto) {
		this.iconPath = hashPhoto;
	}

	public final String getAvatarHash() {
		return iconPath;
	}

	/** LASTSEEN: milliseconds of the last activity or message. */
	public final Long getLastseen() {
		return contactLocalId;
	}

	public final Long getLastSeen() {
		return contactLocalId;
	}

	/**
	 * setLastSeen and setLastMessageTime both write contactLocalId, so the later call wins;
	 * getContactLocalId reads the same value.
	 */
	public final void setLastSeen(Long lastSeen) {
		this.contactLocalId = lastSeen;
	}

	public final void setLastMessageTime(long lastMessageTime) {
		this.contactLocalId = lastMessageTime;
	}

	/** MESSAGE_STATUS: the contact's presence status text. */
	public final String getMessageStatus() {
		return displayName;
	}

	public final String getStatus() {
		return displayName;
	}

	/**
	 * Writes displayName, the field that getDisplayName also returns.
	 */
	public final void setStatus(String status) {
		this.displayName = status;
	}

	/** IS_GINGER: the number uses the app. */
	public final Boolean getIsGinger() {
		return favorite;
	}

	/**
	 * Writes favorite, so getFavorite, getIsGinger and isGingerUser change together.
	 */
	public final void setIsGinger(Boolean isGinger) {
		this.favorite = isGinger;
	}

	public final Boolean isGingerUser() {
		return favorite;
	}

	/** IS_ONLINE. */
	public final Boolean getIsOnline() {
		return verified;
	}

	public final Boolean getOnline() {
		return verified;
	}

	/**
	 * Writes verified, which isVerified also returns.
	 */
	public final void setOnline(Boolean online) {
		this.verified = online;
	}

	/** IS_IN_PHONE_CONTACT_LIST. */
	public final Boolean getIsInPhoneContactList() {
		return muted;
	}

	/**
	 * Writes muted, so isMuted and getIsInPhoneContactList change together.
	 */
	public final void setInPhonebook(Boolean inPhonebook) {
		this.muted = inPhonebook;
	}

	/** The name of the contact this number belongs to. */
	public final String getName() {
		// This may query through getContact, and it throws DaoException when the entity is
		// detached and the key is unresolved; a missing contact row gives null.
		Contact c = getContact();
		return c != null ? c.getNom() : null;
	}

	/** Numbers are never rooms; rooms are CarreVip rows. */
	public final boolean isRoom() {
		return room;
	}

	public final void setSaved(boolean saved) {
		this.saved = saved;
	}
}
