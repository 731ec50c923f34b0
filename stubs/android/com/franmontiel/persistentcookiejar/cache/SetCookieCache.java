/*
 * Stand-in for PersistentCookieJar's SetCookieCache: the in-memory cookie set, one cookie per
 * name, domain and path.
 */
package com.franmontiel.persistentcookiejar.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

public class SetCookieCache {
    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    public void addAll(Collection<Cookie> newCookies) {
        for (Cookie cookie : newCookies) {
            cookies.put(key(cookie), cookie);
        }
    }

    public List<Cookie> all() {
        return new ArrayList<>(cookies.values());
    }

    public void remove(Cookie cookie) {
        cookies.remove(key(cookie));
    }

    /**
     * The library's cookie identity also compares hostOnly; this key doesn't, so otherwise
     * identical host-only and domain cookies replace each other.
     */
    public static String key(Cookie cookie) {
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path() + "|" + cookie.name();
    }
}
