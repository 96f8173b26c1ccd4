/*
 * Captures a snapshot of device and build details as a JSON-serializable data object. Every field
 * is final and is filled by its initializer when build() creates the instance. The values come
 * from android.os.Build constants, EnvironmentInfo and the version name in FbAppConfig. They do
 * not change afterwards, so seeing new network or address state needs a fresh build() call.
 */
package com.vallenix.android.common.data;

import com.vallenix.android.common.FbAppConfig;

import java.util.Date;

import unnamed.EnvironmentInfo;

public class PhoneInfo extends BaseData {
        
        /**
         * Read from the EnvironmentInfo singleton at construction time, like NETWORK, IP and MAC
         * below.
         */
        public final String SDK = EnvironmentInfo.getInstance().getSdkVersion();
        
        public final String NETWORK = EnvironmentInfo.getInstance().getNetworkName();

        public final String BOARD =  android.os.Build.BOARD;

        public final String BOOTLOADER =  android.os.Build.BOOTLOADER;

        public final String BRAND =  android.os.Build.BRAND;

        public final String CPU_ABI =  android.os.Build.CPU_ABI;

        public final String CPU_ABI2 =  android.os.Build.CPU_ABI2;

        public final String DEVICE =  android.os.Build.DEVICE;

        public final String DISPLAY =  android.os.Build.DISPLAY;

        public final String FINGERPRINT =  android.os.Build.FINGERPRINT;

        public final String HARDWARE =  android.os.Build.HARDWARE;

        public final String HOST =  android.os.Build.HOST;

        public final String ID =  android.os.Build.ID;

        public final String MANUFACTURER =  android.os.Build.MANUFACTURER;

        public final String MODEL =  android.os.Build.MODEL;

        public final String PRODUCT =  android.os.Build.PRODUCT;

        public final String RADIO =  android.os.Build.RADIO;

        public final String TAGS =  android.os.Build.TAGS;

        /**
         * Build.TIME is in milliseconds since the epoch; it is wrapped in a Date and formatted as
         * a GMT string.
         */
        public final String TIME =  new Date(android.os.Build.TIME).toGMTString();

        public final String TYPE =  android.os.Build.TYPE;

        public final String USER =  android.os.Build.USER;
        
        public final String IP = EnvironmentInfo.getInstance().getLocalIpAddress();
        
        public final String MAC = EnvironmentInfo.getInstance().getDeviceId();
        
        public final String VERSION = FbAppConfig.getInstance().getVersionName();
        
        /**
         * Private, so instances come only from build().
         */
        private PhoneInfo() {}
        
        public static PhoneInfo build() {
            return new PhoneInfo();
        }
    }
