package com.ixnorex.messenger.dao;

import com.ixnorex.messenger.utility.AppUtils;

/**
 * Entity mapped to table "USERS": the local account, always row 1. Callers read one value under
 * several names, so each value has one field and several accessors: login is the own number in
 * "00…" form (also the XMPP user name), password the verification code, name the nickname,
 * countryCode the own dial code in "00" form ("0033"). regionCode, countryName, firstName,
 * lastName and online are kept as given; the app reads none of them.
 * The JID is derived from login, so the constructor's jid is not kept.
 */
public class UserAccount {

    private Long id;
    private String login;
    private String password;
    private String firstName;
    private String lastName;
    private String name;
    private String photoPath;
    private String countryCode;
    private String regionCode;
    private String status;
    private String countryName;
    private String token;
    private Boolean validated;
    private Boolean online;

    public UserAccount() {
    }

    public UserAccount(Long id, String login, String password, String firstName, String lastName,
            String name, String photoPath, String countryCode, String regionCode, String status,
            String countryName, String token, String jid, Boolean validated, Boolean online) {
        this.id = id;
        this.login = login;
        this.password = password;
        this.firstName = firstName;
        this.lastName = lastName;
        this.name = name;
        this.photoPath = photoPath;
        this.countryCode = countryCode;
        this.regionCode = regionCode;
        this.status = status;
        this.countryName = countryName;
        this.token = token;
        this.validated = validated;
        this.online = online;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /** The own number in "00…" form, the XMPP login. */
    public String getLogin() {
        return login;
    }

    public String getPhoneNumber() {
        return login;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.login = phoneNumber;
    }

    public String getNumero() {
        return login;
    }

    public void setNumero(String numero) {
        this.login = numero;
    }

    public String getNumber() {
        return login;
    }

    public String getNumeroFormatInternational() {
        return login;
    }

    public String getMsisdn() {
        return login;
    }

    public String getUsername() {
        return login;
    }

    public String getUserId() {
        return login;
    }

    public String getIdentifier() {
        return login;
    }

    public String getSenderId() {
        return login;
    }

    /** The own XMPP address: login + "@" + AppUtils.chatHost. */
    public String getJid() {
        return login + AppUtils.chatAddressSuffix;
    }

    /** The verification code received by SMS, also the XMPP password. */
    public String getPassword() {
        return password;
    }

    public String getCodeVerif() {
        return password;
    }

    public String getHashValue() {
        return password;
    }

    public void setVerificationCode(String verificationCode) {
        this.password = verificationCode;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    /** The nickname chosen at sign-in. */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return name;
    }

    public String getNick() {
        return name;
    }

    public String getDisplayName() {
        return name;
    }

    public String getUserName() {
        return name;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getAvatarPath() {
        return photoPath;
    }

    public String getAvatar() {
        return photoPath;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /** The dial prefix of getCountryCode in "00" form, e.g. "0033". */
    public String getCountryPrefix() {
        return AppUtils.toCountryPrefix(countryCode);
    }

    public String getAreaPrefix() {
        return AppUtils.toCountryPrefix(countryCode);
    }

    public String getRegionCode() {
        return regionCode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCountryName() {
        return countryName;
    }

    /** The GCM registration token. */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getGcmToken() {
        return token;
    }

    public String getPushToken() {
        return token;
    }

    public Boolean getValidated() {
        return validated;
    }

    public void setValidated(Boolean validated) {
        this.validated = validated;
    }

    /** True once the SMS code was confirmed. */
    public boolean isRegistered() {
        return validated != null && validated;
    }

    public Boolean getOnline() {
        return online;
    }
}
