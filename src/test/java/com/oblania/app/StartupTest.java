package com.oblania.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.oblania.app.bean.UserBean;
import com.oblania.app.xiaohua.XiaohuaList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Before
    public void setUp() throws Exception {
        Backend.start("startup-device");
    }

    @Test
    public void launcherShowsItsLayout() throws Exception {
        XiaohuaList list = Robolectric.buildActivity(XiaohuaList.class).setup().get();
        assertNotNull(list.findViewById(R.id.listview));
        Backend.await(() -> !UserBean.myInfoBean.getUserId().isEmpty() && list.dataList.size() == 20);
    }
}
