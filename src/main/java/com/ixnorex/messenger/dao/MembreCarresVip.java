/*
 * Holds one MEMBRE_CARRES_VIP row: a number, a name, a carreVipId and dateAjout, all fixed by the
 * constructor; only the key has a setter. setSession links it to the session's MembreCarresVipDao.
 */
package com.ixnorex.messenger.dao;

/**
 * Entity mapped to table "MEMBRE_CARRES_VIP".
 */
public class MembreCarresVip {

    private Long id;
    private String numero;
    private String nom;
    private Long carreVipId;
    /**
     * A primitive long, so it is 0 rather than null when the no-argument constructor is used.
     */
    private long dateAjout;

    /** Used for active entity operations. */
    private transient MembreCarresVipDao dao;
    private transient DaoSession session;

    public MembreCarresVip() {
    }

    public MembreCarresVip(Long id, String numero, String nom, Long carreVipId, long dateAjout) {
        this.id = id;
        this.numero = numero;
        this.nom = nom;
        this.carreVipId = carreVipId;
        this.dateAjout = dateAjout;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setSession(DaoSession session) {
        this.session = session;
        dao = session != null ? session.getMembreCarresVipDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNumero() {
        return numero;
    }

    public String getNom() {
        return nom;
    }

    public Long getCarreVipId() {
        return carreVipId;
    }

    public long getDateAjout() {
        return dateAjout;
    }

}
