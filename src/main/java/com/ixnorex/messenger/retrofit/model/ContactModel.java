package com.ixnorex.messenger.retrofit.model;

import com.google.gson.annotations.Expose;

public class ContactModel {
    @Expose
    private String contact;

    @Expose
    private String token;

}
