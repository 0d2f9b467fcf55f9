package com.us.api;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The R classes given with the SDK code name fixed ids; the app's resources must carry them. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void givenIdsAreTheAppsIds() throws Exception {
        for (Class<?> type : R.class.getDeclaredClasses()) {
            if (type.getSimpleName().equals("styleable")) {
                continue;
            }
            Class<?> appType = Class.forName("com.mianfei.book.R$" + type.getSimpleName());
            for (Field field : type.getFields()) {
                assertEquals(field.getName(), field.getInt(null), appType.getField(field.getName()).getInt(null));
            }
        }
        assertEquals(com.ixneren.dbservice.R.string.app_name, com.mianfei.book.R.string.app_name);
        assertEquals("取消", RuntimeEnvironment.getApplication().getString(R.string.cancel));
    }
}
