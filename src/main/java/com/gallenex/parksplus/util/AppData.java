package com.gallenex.parksplus.util;

import java.io.Serializable;

/**
 * What the brand screen hands to HomeActivity in its "data" extra: the chosen brand's config URL.
 */
public class AppData implements Serializable {

    private final String url;

    /**
     * Serializable, so it can travel as an Intent extra.
     */
    public AppData(String url) {
        this.url = url;
    }

    public String getURL() {
        return url;
    }
}
