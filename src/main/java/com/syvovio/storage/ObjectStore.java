/*
 * Saves one Java-serialized object to a file path and reads it back, and records an app cache
 * directory path that callers read later. restoreObject and saveObject share no state. initCache
 * must run with a Context before getDirectoryCache returns a usable path, because the static
 * cacheDirectory is set only there. Every I/O or deserialization error is printed and swallowed
 * rather than thrown.
 */
package com.syvovio.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class ObjectStore {
	/**
	 * Holds the cache path with a trailing separator once initCache has run; until then
	 * getDirectoryCache returns this initial value.
	 */
	private static String cacheDirectory = "";

    /**
     * Returns the deserialized object, or null when the file does not exist or when opening,
     * reading or class resolution fails; failures are only printed, so a null result cannot tell a
     * missing file from an unreadable one.
     */
    public static final Object restoreObject(String filename)
    {
        Object result = null;
        File f = new File(filename);
        if (f.exists())
        {
            FileInputStream fin = null;
            ObjectInputStream ois = null;
            try
            {
                fin = new FileInputStream(f);
                ois = new ObjectInputStream(fin);
                result = ois.readObject();
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            catch (ClassNotFoundException e)
            {
                e.printStackTrace();
            }
            finally
            {
                // Closes the object stream first, then the file stream; each close has its own try
                // so a failed close does not skip the next one.
                if (ois != null)
                {
                    try
                    {
                        ois.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }

                if (fin != null)
                {
                    try
                    {
                        fin.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    /**
     * Creates or overwrites the file with exactly one serialized object; the caller gets no return
     * value or exception to tell whether the write succeeded.
     */
    public static final void saveObject(String filename, Object object)
    {
        File f = new File(filename);
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try
        {
            fos = new FileOutputStream(f);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(object);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (oos != null)
            {
                try
                {
                    oos.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }

            if (fos != null)
            {
                try
                {
                    fos.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
    
	/**
	 * Uses the external cache when external storage is mounted or built in, and the internal cache
	 * otherwise or when the external cache directory is unavailable.
	 */
	public static void initCache(Context context){
		String cachePath = null;
		// The external cache is chosen when media is mounted or the external storage is built in,
		// and even then falls back to the internal cache if getExternalCacheDir returns null.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) {
			File externalCacheDir = context.getExternalCacheDir();
			cachePath = externalCacheDir != null ? externalCacheDir.getPath() : context.getCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
		// The trailing separator lets callers append a file name directly to getDirectoryCache().
		cacheDirectory=cachePath+File.separator;
	}
	public static String getDirectoryCache() {
		return cacheDirectory;
	}
}
