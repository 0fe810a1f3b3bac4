package com.renviria.rnzendeskchat;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * RNZendeskChatPackage gets the RNZendeskChat class instance and 
 * returns it as a List with one element
 */

public class RNZendeskChatPackage implements ReactPackage{

	/**
	 * Registers exactly one native module, RNZendeskChat, built with the React application
	 * context.
	 */
	@Override
	public List<NativeModule> createNativeModules(ReactApplicationContext reactApplicationContext) {
		return Arrays.<NativeModule>asList(new RNZendeskChat(reactApplicationContext));
	}

	/**
	 * This package adds no native UI components, only the module above.
	 */
	@Override
	public List<ViewManager> createViewManagers(ReactApplicationContext reactApplicationContext) {
		return Collections.emptyList();
	}
}
