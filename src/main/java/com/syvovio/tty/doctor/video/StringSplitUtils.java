/*
 * Returns the last piece of text split by the separator; for example, a/b/c with / gives c. Any
 * failure, such as empty text, yields null.
 */
package com.syvovio.tty.doctor.video;

import android.text.TextUtils;

public final class StringSplitUtils
{
  public static String getLastwords(String text, String separator)
  {
    String str;
    try
    {
      String[] parts = TextUtils.split(text, separator);
      str = parts[parts.length - 1 < 0 ? 0 : parts.length - 1];
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
      str = null;
    }
    return str;
  }
}
