/*
 * Stand-in for libeclib-1.4.0's library entry: a Robolectric shadow of ECLib whose static block, which
 * loads the native library, is replaced. The client itself is ShadowECClient.
 */
package com.obvolia.host;

import com.zalvatec.eclib.ECLib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ECLib.class)
public class ShadowECLib {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static long initialize() {
        return 0;
    }

    @Implementation
    protected static void cleanup() {
    }
}
