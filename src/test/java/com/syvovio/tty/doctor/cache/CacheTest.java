/*
 * Turns a login reply into the cached user and checks that reset drops it. The reply's code is
 * parsed, its data object is mapped onto User and stored in Cache, and the id, login and name are
 * read back. After reset the cache reports unauthed with user id -1.
 */
package com.syvovio.tty.doctor.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syvovio.storage.ObjectStore;
import com.syvovio.tty.doctor.util.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheTest {

    @Test
    public void loginReplyMakesTheCachedUserAuthedAndResetClearsIt() {
        // ObjectStore's cache is set up with the test application before Cache.getInstance is
        // used.
        ObjectStore.initCache(RuntimeEnvironment.getApplication());
        String reply = "{\"code\":0,\"data\":{\"id\":7,\"login\":\"13800000000\",\"name\":\"Dr Li\",\"status\":1}}";
        assertEquals(0, JsonUtils.parseCodeValue(reply));

        Cache cache = Cache.getInstance();
        // parseDataObjectValue maps the reply's "data" object onto User; its id 7 is what
        // getUserId returns.
        cache.setUser(JsonUtils.parseDataObjectValue(reply, User.class));
        assertTrue(cache.isAuthed());
        assertEquals(7, cache.getUserId());
        assertEquals("13800000000", cache.getLogin());
        assertEquals("Dr Li", cache.getUserName());

        cache.reset();
        assertFalse(cache.isAuthed());
        assertEquals(-1, cache.getUserId());
    }
}
