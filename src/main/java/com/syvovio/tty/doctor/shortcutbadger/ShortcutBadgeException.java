package com.syvovio.tty.doctor.shortcutbadger;

/**
 * Exception while updating a launcher badge.
 */
@Deprecated
public class ShortcutBadgeException extends Exception {
  /**
   * Checked, so every caller of LauncherBadger.executeBadge must handle it.
   */
  public ShortcutBadgeException(String detailMessage) {
    super(detailMessage);
  }
}
