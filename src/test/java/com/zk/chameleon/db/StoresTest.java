/*
 * Runs the account store and the pending-order store against Robolectric's database. Both DAOs are
 * singletons and may hold rows from earlier use, so each test first deletes what it is about to
 * add. order() builds a PayInfo whose out_trade_no carries an apostrophe, and the account name
 * o'neil does too, so inserts, lookups and deletes must all handle quotes in values.
 */
package com.zk.chameleon.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zk.chameleon.channel.common.bean.PayInfo;
import com.zk.chameleon.channel.common.bean.SdkInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoresTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private static PayInfo order(String orderNo, int totalCharge) {
        PayInfo info = new PayInfo();
        info.setOrder_no(orderNo);
        info.setOut_trade_no("cp'" + orderNo);
        info.setProduct_name("gems of " + orderNo);
        info.setProduct_id("gem");
        info.setProduct_amount(1);
        info.setPay_type(10);
        info.setTotal_charge(totalCharge);
        return info;
    }

    // UserDao adds, finds, updates and deletes accounts.
    @Test
    public void userDaoKeepsAccounts() {
        // SdkInfo is initialised first, and the CUR_ACCOUNT row is expected to exist from the
        // start.
        SdkInfo.getInstance().init(app);
        UserDao users = UserDao.getInstance(app);
        assertTrue(users.findUserAccount(UserDao.CUR_ACCOUNT));
        users.delete("o'neil");
        assertTrue(users.add("o'neil", "pw1"));
        assertTrue(users.findUserAccount("o'neil"));
        assertEquals("pw1", users.findPassword("o'neil"));
        assertTrue(users.update("o'neil", "pw2"));
        assertEquals("pw2", users.findPassword("o'neil"));
        assertTrue(users.updateTime("o'neil"));
        assertTrue(users.delete("o'neil"));
        assertFalse(users.findUserAccount("o'neil"));
        // A missing account answers an empty password and a failed update rather than null or an
        // exception.
        assertEquals("", users.findPassword("o'neil"));
        assertFalse(users.update("o'neil", "pw3"));
    }

    // OrderDao adds, lists, bumps and deletes pending orders; the third unpaid report drops an order.
    @Test
    public void orderDaoKeepsPendingOrders() {
        OrderDao orders = OrderDao.getInstance(app);
        // Deleting every listed order number empties the table before anything is counted.
        orders.delete(orders.findAllOrderNo());
        assertTrue(orders.add(order("a21", 600)));
        assertTrue(orders.add(order("b21", 300)));
        // An order without an order number is refused.
        assertFalse(orders.add(order(null, 100)));
        assertEquals(Arrays.asList("a21", "b21"), orders.findAllOrderNo());
        assertTrue(orders.isOrderExist("b21"));

        List<PayInfo> found = orders.findAll(Collections.singletonList("b21"));
        assertEquals(1, found.size());
        assertEquals("gems of b21", found.get(0).getProduct_name());
        assertEquals(300, found.get(0).getTotal_charge());
        assertEquals(10, found.get(0).getPay_type());
        // The value given as out_trade_no is read back through getCurrency_code.
        assertEquals("cp'b21", found.get(0).getCurrency_code());

        // update bumps each stored order's unpaid count: a21 and b21 go to 1, and a21 is then
        // deleted. Two more updates take b21 to 3, which removes it.
        orders.update();
        assertTrue(orders.delete(Collections.singletonList("a21")));
        assertFalse(orders.isOrderExist("a21"));
        orders.update();
        orders.update();
        // Deleting an empty list succeeds and changes nothing; the table is empty afterwards
        // because of the third update.
        assertTrue(orders.delete(Collections.<String>emptyList()));
        assertTrue(orders.findAllOrderNo().isEmpty());
    }
}
