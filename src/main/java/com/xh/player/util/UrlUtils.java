package com.xh.player.util;

/**
 * A URL split into its raw part (scheme, host and path) and the query and fragment after it.
 */
public class UrlUtils {
    private final String rawUrl;
    private final String query;

    private UrlUtils(String rawUrl, String query) {
        this.rawUrl = rawUrl;
        this.query = query;
    }

    /**
     * The URL without query and fragment.
     */
    public String getRawUrl() {
        return rawUrl;
    }

    public String getQuery() {
        return query;
    }

    public static class Builder {
        private final String url;

        public Builder(String url) {
            this.url = url;
        }

        public UrlUtils build() {
            if (url == null) {
                return new UrlUtils(null, null);
            }
            String rest = url;
            // The fragment is cut first, so a '?' inside it does not start the query: "a?b#c?d"
            // gives "a" and "b".
            int hash = rest.indexOf('#');
            if (hash >= 0) {
                rest = rest.substring(0, hash);
            }
            int question = rest.indexOf('?');
            if (question < 0) {
                // No '?' gives an empty query, not null. Only a null url gives null for both
                // parts.
                return new UrlUtils(rest, "");
            }
            // Only the first '?' splits; any later ones stay in the query.
            return new UrlUtils(rest.substring(0, question), rest.substring(question + 1));
        }
    }
}
