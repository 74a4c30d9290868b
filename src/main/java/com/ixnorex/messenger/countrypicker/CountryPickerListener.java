package com.ixnorex.messenger.countrypicker;

/**
 * Told which country the user tapped in CountryPicker.
 */
public interface CountryPickerListener {

    /**
     * @param name     the country name, e.g. "France"
     * @param dialCode the dial code with its '+', e.g. "+33"
     */
    void onSelectCountry(String name, String dialCode);
}
