package com.ixnorex.messenger.countrypicker;

/**
 * A country of the picker: its ISO 3166 code (e.g. "FR") and its name in the device language.
 */
public class Country {

    private final String code;
    private final String name;

    public Country(String code, String name) {
        this.code = code;
        this.name = name;
    }

    /** The ISO region code, e.g. "FR". */
    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
