package com.solvalin.model;

/** The alarm API's logged-in user, with the credentials that log it in again. */
public class UsetDTO {
    /**
     * Gson fills these by field name from the login reply; the app sets username and password
     * afterwards.
     */
    public String CorrelationId;
    public int ResultCode;
    public String ErrorMessage;
    public String UserToken;
    public String username;
    public String password;
}
