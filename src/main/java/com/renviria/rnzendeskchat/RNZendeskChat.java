package com.renviria.rnzendeskchat;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * The chat module that RNZendeskChatPackage registers; JS reaches it as "RNZendeskChat".
 */
public class RNZendeskChat extends ReactContextBaseJavaModule {

	public RNZendeskChat(ReactApplicationContext reactContext) {
		super(reactContext);
	}

	@Override
	public String getName() {
		// Renaming this breaks every JS lookup of the module.
		return "RNZendeskChat";
	}
}
