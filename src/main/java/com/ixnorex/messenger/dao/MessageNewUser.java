package com.ixnorex.messenger.dao;

import java.util.Date;

/**
 * Entity mapped to table "MESSAGE_NEW_USER": a number that joined the app and when. DaoSession
 * registers it; the app reads or writes no row yet.
 */
public class MessageNewUser {

    private Long id;
    private String numero;
    private Date date;

    public MessageNewUser() {
    }

    public MessageNewUser(Long id, String numero, Date date) {
        this.id = id;
        this.numero = numero;
        this.date = date;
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

    public Date getDate() {
        return date;
    }
}
