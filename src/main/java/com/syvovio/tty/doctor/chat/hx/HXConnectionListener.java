/*
 * Forwards chat SDK connection events to HXSDKHelper. Disconnect code -1023 calls the
 * password-changed hook, -1014 the conflict logout, and any other code the generic disconnect
 * hook.
 */
package com.syvovio.tty.doctor.chat.hx;

import com.easemob.EMConnectionListener;

final class HXConnectionListener implements EMConnectionListener {
  final HXSDKHelper sdkHelper;

  HXConnectionListener(HXSDKHelper sdkHelper) {
      this.sdkHelper = sdkHelper;
  }

  public final void onDisconnected(int errorCode) {
      if (errorCode == -1023) {
    	  HXSDKHelper.onPasswordChanged();
      }
      else if (errorCode == -1014){
    	  sdkHelper.onConflictLogout();
      } 
      else {
    	  HXSDKHelper.onDisconnectedOther();
      }

  }

  public final void onConnected() {
      HXSDKHelper.onConnectedCallback();
  }
}
