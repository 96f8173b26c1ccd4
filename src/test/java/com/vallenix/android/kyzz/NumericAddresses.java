package com.vallenix.android.kyzz;

import android.net.InetAddresses;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * A host shadow (robolectric.properties): the host's answer for a numeric address. Robolectric's takes any
 * resolvable name ("localhost", the object store's endpoint here) for one, and the object store's client then
 * sends no Host header, so the avatar's upload fails.
 */
@Implements(InetAddresses.class)
public class NumericAddresses {
    @Implementation
    protected static boolean isNumericAddress(String address) {
        return address.matches("[0-9.]+|.*:.*");
    }
}
