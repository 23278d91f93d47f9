package com.syvovio.tty.doctor.shortcutbadger;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * One badger per launcher family. getSupportLaunchers names the launcher packages it serves, and
 * executeBadge reports a failed update through ShortcutBadgeException.
 */
public interface LauncherBadger {
  /**
   * Get the list of supported launchers
   *
   * @return The list of supported launchers package names
   */
  List<String> getSupportLaunchers();

  /**
   * Execute the badge update in the specific launcher
   *
   * @param context The context
   * @param componentName The component name of your application's launcher activity
   * @param badgeCount The new badge count
   * @throws ShortcutBadgeException Any exception while updating the badge count
   */
  void executeBadge(Context context, ComponentName componentName, int badgeCount) throws ShortcutBadgeException;
}
