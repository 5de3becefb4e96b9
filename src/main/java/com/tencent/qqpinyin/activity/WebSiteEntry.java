/*
 * Holds one website shortcut: its name, URL, primary encode and a note. Two entries are equal when
 * name, URL and encode match exactly, letter case included. owner and note take no part in
 * equality. hashCode uses the same three fields, so equal entries hash alike.
 */
package com.tencent.qqpinyin.activity;

final class WebSiteEntry {

    final WebSiteMgrActivity owner;
    
    protected String siteName;

    protected String siteUrl;

    protected String encode;

    /**
     * The save listener fills note with every code it managed to register, joined by 、. It splits
     * the note again to restore those codes when an edit fails.
     */
    protected String note;

    WebSiteEntry(WebSiteMgrActivity activity) {
        owner = activity;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        WebSiteEntry other = (WebSiteEntry) obj;
        if (encode == null) {
            if (other.encode != null) {
                return false;
            }
        } else if (!encode.equals(other.encode)) {
            return false;
        }
        if (siteName == null) {
            if (other.siteName != null) {
                return false;
            }
        } else if (!siteName.equals(other.siteName)) {
            return false;
        }
        if (siteUrl == null) {
            if (other.siteUrl != null) {
                return false;
            }
        } else if (!siteUrl.equals(other.siteUrl)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // With all three fields null, the result is 31*(31*(31*1)) = 29791.
        int result = 1;
        result = prime * result + ((encode == null) ? 0 : encode.hashCode());
        result = prime * result
                + ((siteName == null) ? 0 : siteName.hashCode());
        result = prime * result + ((siteUrl == null) ? 0 : siteUrl.hashCode());
        return result;
    }

}
