/*
 * Exposes two promise-based methods to JavaScript under the module name "RNCrypto". Each one
 * delegates to CryptoUtils and resolves the promise with the result, or rejects it with code
 * "crypto_error" and the exception message if anything is thrown.
 */
package com.garritro.nativemodules.RNCrypto;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableNativeArray;

public class RNCrypto extends ReactContextBaseJavaModule {

    /**
     * Package-private, so only code in this package can create the module.
     */
    RNCrypto(ReactApplicationContext context) {
        super(context);
    }

    @ReactMethod
    public void generateHexString(int numChars, Promise promise){
        try {
            String randomHexString = f.i.a.c.CryptoUtils.generateHex(numChars);
            promise.resolve(randomHexString);
        } catch(Exception e) {
            promise.reject("crypto_error", "Failed to generate hex string: " + e.getMessage(), e);
        }
    }

    @ReactMethod
    public void getRandomBytes(int numBytes, Promise promise) {
        try {
            byte[] bytes = f.i.a.c.CryptoUtils.randomBytes(numBytes);
            WritableArray writableArray = new WritableNativeArray();
            for (byte b : bytes) {
                // Java bytes are signed, so masking with 0xFF maps each one into 0..255; byte -1
                // is pushed as 255, not -1.
                writableArray.pushInt(b & 0xFF);
            }
            promise.resolve(writableArray);
        } catch(Exception e) {
            promise.reject("crypto_error", "Failed to generate random bytes: " + e.getMessage(), e);
        }
    }

    @Override
    public String getName() {
        return "RNCrypto";
    }
}
