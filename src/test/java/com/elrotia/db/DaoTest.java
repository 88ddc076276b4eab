/*
 * Exercises UserLogDao, ThemDao and DownDao on the app database under the plain Robolectric
 * runner, without the test server. Each test writes through a DAO and reads back, checking order,
 * which rows a DAO's scope lets in, and the boolean results of add, update and delete. The
 * user-log test stores the signed-in id in shared preferences first, because the DAO stamps it
 * into each row.
 */
package com.elrotia.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import com.elrotia.bean.DownInfo;
import com.elrotia.bean.ThemInfo;
import com.elrotia.bean.UserLog;
import com.elrotia.utils.SharedPreferencesUtils;
import com.elrotia.utils.SystemUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** Round trips of the three DAOs on the real DBOpenHelper database. */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void userLogDaoStoresLogsOfTheSignedInUserNewestFirstAndClearsThem() {
        SharedPreferencesUtils.putString(context, "wxId", "wx42");
        UserLogDao dao = new UserLogDao(context);
        assertTrue(dao.add("30.1", "120.2", "2016-05-10 10:00:00", "2001"));
        assertTrue(dao.add("30.3", "120.4", "2016-05-10 10:05:00", "2002"));

        // findAll returns newest first: the row added second, tag 2002, comes at index 0.
        List<UserLog> logs = dao.findAll();
        assertEquals(2, logs.size());
        UserLog newest = logs.get(0);
        assertEquals("2002", newest.tag);
        assertEquals("wx42", newest.userid);
        assertEquals("1.0.0", newest.version);
        // The device field is IMEI, model and OS version joined by underscores, taken from
        // SystemUtils.
        assertEquals(SystemUtils.getIMEI() + "_" + SystemUtils.getDeviceModel() + "_"
                + SystemUtils.getOSVersion(), newest.device);
        assertEquals("30.3", newest.lat);
        assertEquals("120.4", newest.lon);
        assertEquals("2016-05-10 10:05:00", newest.time);
        assertEquals("2001", logs.get(1).tag);

        assertTrue(dao.deleteAll());
        assertTrue(dao.findAll().isEmpty());
        // A second deleteAll finds no rows and reports false, so true means rows were removed.
        assertFalse(dao.deleteAll());
    }

    @Test
    public void themDaoKeepsOutdoorAndIndoorMapsApartAndCountsCheckedZeroAsSelected() {
        // The second constructor argument selects the map scope, 1 outdoor and 0 indoor; a ThemDao
        // built with 2 refuses add.
        ThemDao outdoor = new ThemDao(context, 1);
        ThemDao indoor = new ThemDao(context, 0);
        assertTrue(outdoor.add(7, "动物", 0));
        assertTrue(outdoor.add(8, "植物", 1));
        assertTrue(indoor.add(9, "博物馆", 0));
        assertFalse(new ThemDao(context, 2).add(10, "其他", 0));

        List<ThemInfo> all = outdoor.findAll();
        assertEquals(2, all.size());
        assertEquals("植物", all.get(0).getName());
        assertEquals(8, all.get(0).gettId());
        assertEquals(1, all.get(0).getIscheck());
        // An ischeck of 0 counts as selected, so only 动物 counts; findName and findId likewise list
        // only the checked-0 rows.
        assertEquals(1, outdoor.findSelectCount());
        assertEquals(Arrays.asList("动物"), outdoor.findName());
        assertEquals(Arrays.asList("7"), outdoor.findId());
        assertEquals(Arrays.asList("9"), indoor.findId());

        assertTrue(outdoor.update(8, 0, "植物"));
        assertEquals(0, outdoor.findIsCheck("ischeck", "8"));
        assertEquals(2, outdoor.findSelectCount());
        // Updating id 8 through the indoor scope finds no row there and returns false.
        assertFalse(indoor.update(8, 0, "植物"));

        assertTrue(outdoor.delete("动物"));
        assertEquals(Arrays.asList("8"), outdoor.findId());
        assertEquals(1, indoor.findAll().size());
    }

    @Test
    public void downDaoFindsAPackageByUrlAndVersionOnly() {
        new DownDao(context);
        DownDao.add("恐龙馆", "2", "http://host/content/dino.zip", 2048L);

        DownInfo info = DownDao.find("http://host/content/dino.zip", "2");
        assertEquals("恐龙馆", info.name);
        assertEquals("2", info.var);
        assertEquals("http://host/content/dino.zip", info.url);
        assertEquals(2048L, info.length);
        assertNull(DownDao.find("http://host/content/dino.zip", "3"));
        // Lookup matches on url plus version: a different version, or the name in place of the
        // url, yields null.
        assertNull(DownDao.find("恐龙馆", "2"));

        DownDao.add("恐龙馆", "3", "http://host/content/dino.zip", 4096L);
        // Adding version 3 of the same url makes a second row rather than replacing the first.
        assertEquals(2, new DownDao(context).findAll().size());
        DownDao.deleteAll();
        assertNull(DownDao.find("http://host/content/dino.zip", "2"));
        assertTrue(new DownDao(context).findAll().isEmpty());
    }

    @Test
    public void themDaoReportsAMapWithoutARowAsNotSelected() {
        ThemDao outdoor = new ThemDao(context, 1);
        assertTrue(outdoor.add(7, "动物", 0));
        assertEquals(0, outdoor.findIsCheck("ischeck", "7"));
        // A map with no row in this scope reads as 1, not selected, the opposite of a stored 0.
        assertEquals(1, outdoor.findIsCheck("ischeck", "8"));
        assertEquals(1, new ThemDao(context, 0).findIsCheck("ischeck", "7"));
    }
}
