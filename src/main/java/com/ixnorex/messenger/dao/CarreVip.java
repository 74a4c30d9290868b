/*
 * Holds one CARRE_VIP row and exposes its columns under two sets of names: column-style accessors
 * and group-style aliases. Each pair reads or writes the same field, so a value set through one
 * name is seen through the other. setSession links the row to a DaoSession and its CarreVipDao;
 * both are transient and are not stored as columns. contactId, isVip, createdAt and updatedAt have
 * no setters, so they keep what the long constructor was given, or null after the no-argument one.
 */
package com.ixnorex.messenger.dao;

/**
 * Entity mapped to table "CARRE_VIP".
 */
public class CarreVip {

    private Long id;
    private Long contactId;
    private String nom;
    private String prenom;
    private String numero;
    private Boolean isVip;
    private String photo;
    private String couleur;
    private String status;
    private Boolean isActive;
    private Long createdAt;
    private Long updatedAt;

    /** Used for active entity operations. */
    private transient CarreVipDao dao;
    /**
     * Both session and dao stay null until setSession runs, and setSession(null) resets both to
     * null.
     */
    private transient DaoSession session;

    public CarreVip() {
    }
    
    /**
     * Arguments follow the column order; a null Boolean or Long stays null rather than becoming
     * false or zero.
     */
    public CarreVip(Long id, Long contactId, String nom, String prenom, String numero,
			Boolean isVip, String photo, String couleur, String status,
			Boolean isActive, Long createdAt, Long updatedAt) {
		this.id = id;
		this.contactId = contactId;
		this.nom = nom;
		this.prenom = prenom;
		this.numero = numero;
		this.isVip = isVip;
		this.photo = photo;
		this.couleur = couleur;
		this.status = status;
		this.isActive = isActive;
		this.createdAt = createdAt;
		this.updatedAt = updatedAt;
	}

	/** called by internal mechanisms, do not call yourself. */
    public void setSession(DaoSession session) {
        this.session = session;
        dao = session != null ? session.getCarreVipDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNom() {
        return nom;
    }
    
    public void setNom(String nom) {
        this.nom = nom;
    }
    
    public Long getContactId() {
		return contactId;
	}

	public String getPrenom() {
        return prenom;
    }

    public void setPrenom(String prenom) {
        this.prenom = prenom;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public Boolean getIsVip() {
        return isVip;
    }

    public String getCouleur() {
        return couleur;
    }

    public void setCouleur(String couleur) {
        this.couleur = couleur;
    }

    public void setStatus(String statut) {
        this.status = statut;
    }

    public String getPhoto() {
        return photo;
    }
    
    public String getStatus() {
        return status;
    }
    
    public Boolean getIsActive() {
        return isActive;
    }
    
    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }
    
    public Long getCreatedAt() {
		return createdAt;
	}

	public Long getUpdatedAt() {
		return updatedAt;
	}

    /*
     * Names callers use: the gid is GID (prenom), the name NAME (nom), the admin ADMIN (numero),
     * "public" IS_CARRE_CIP (isVip), the image IMAGE (couleur), the background image
     * IMAGE_BACKGROUD (status) and "bookmarked" IS_JOINED (isActive).
     */
    public String getGid() {
        // getGid and getGroupId are interchangeable: both return prenom, so changing what one
        // returns without the other splits callers.
        return prenom;
    }

    public String getGroupId() {
        return prenom;
    }

    public String getName() {
        return nom;
    }

    public void setName(String name) {
        this.nom = name;
    }

    /**
     * setName and setTitle both overwrite nom, so whichever runs last wins.
     */
    public void setTitle(String title) {
        this.nom = title;
    }

    public String getOwnerId() {
        return numero;
    }

    public void setAdmin(String admin) {
        this.numero = admin;
    }

    /**
     * Returns the Boolean as stored, so it can be null, and unboxing it in a condition then
     * throws.
     */
    public Boolean isPublic() {
        return isVip;
    }

    public void setImage(String image) {
        this.couleur = image;
    }

    public String getImageBackground() {
        return status;
    }

    public void setImageBackground(String imageBackground) {
        this.status = imageBackground;
    }

    /**
     * Writes the same field that setIsActive writes.
     */
    public void setBookmarked(Boolean bookmarked) {
        this.isActive = bookmarked;
    }

}
