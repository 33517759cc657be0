package com.fenbetor.sastasundar;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * SoLoader on the Robolectric host: there the application has no native library folder
 * (nativeLibraryDir is null), and no native library is loaded on the JVM, so init has nothing to do.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {
    @Implementation
    protected static void init(Context context, boolean nativeExopackage) {
    }
}
