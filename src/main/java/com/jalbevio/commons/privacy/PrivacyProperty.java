/*
 * Maps each privacy text or link to its key in the privacy bundle. Each key is the constant's name
 * in lower case with a dot after the group prefix, as CONSENT_POLICY_LINK is consent.policy_link;
 * the last three constants have no prefix and keep their underscores.
 */
package com.jalbevio.commons.privacy;

/**
 * Keys of the privacy/privacy bundle that PrivacyManager.getPrivacyProperty reads.
 */
public enum PrivacyProperty
{
    CONSENT_TITLE("consent.title"),
    CONSENT_MESSAGE("consent.message"),
    CONSENT_POLICY_LINK("consent.policy_link"),
    CONSENT_TERMS_LINK("consent.terms_link"),
    CONSENT_ACCEPT("consent.accept"),
    SETTINGS_TITLE("settings.title"),
    SETTINGS_MESSAGE("settings.message"),
    SETTINGS_READ_POLICY("settings.read_policy"),
    SETTINGS_CHANGE_CONSENT("settings.change_consent"),
    SETTINGS_PRIVACY_REQUESTS("settings.privacy_requests"),
    CHANGE_MESSAGE("change.message"),
    CHANGE_CHANGE_CONSENT("change.change_consent"),
    CHANGE_NO_DATA_PROCESSING("change.no_data_processing"),
    DELETE_MESSAGE("delete.message"),
    DELETE_CONFIRM("delete.confirm"),
    DELETE_DECLINE("delete.decline"),
    REQUEST_MESSAGE("request.message"),
    REQUEST_IDENTIFIERS("request.identifiers"),
    REQUEST_CONFIRM("request.confirm"),
    REQUEST_DECLINE("request.decline"),
    CONTACT_MAIL("contact_mail"),
    PRIVACY_POLICY_LINK("privacy_policy_link"),
    TERMS_OF_SERVICE_LINK("terms_of_service_link");

    /**
     * Lookups use this string, not the constant's name, so a renamed constant still finds its
     * entry.
     */
    public final String key;

    PrivacyProperty(String key)
    {
        this.key = key;
    }
}
