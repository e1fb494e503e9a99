package com.dratelor.xiaowei.server;

import static com.dratelor.xiaowei.play.PlayScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import com.dratelor.xiaowei.MainApplication;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.login.JVLoginActivity;
import com.dratelor.xiaowei.server.utils.DnsXmlUtils;
import com.zenveria.core.utils.FileUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The login's refusals before the account service answers: 2002 no network, 2000 no dns.xml, 2001 no answer. */
@RunWith(RobolectricTestRunner.class)
public class AccountServiceImplTest {

    @Test
    public void withoutANetworkTheLoginIsRefusedAtOnce() {
        TestHosts.cloud().addAccount("net8@example.com", "secret123");
        ConnectivityManager cm = (ConnectivityManager) MainApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        JVLoginActivity login = tryLogin("net8@example.com", "secret123");

        assertEquals(login.getString(R.string.lib_error_2002), ShadowToast.getTextOfLatestToast());
        assertFalse(TestHosts.cloud().isLoggedIn("net8@example.com"));
    }

    @Test
    public void withoutTheServiceAddressesTheLoginIsRefusedAndWhenNothingAnswersItTimesOut() throws IOException {
        TestHosts.cloud().addAccount("dns8@example.com", "secret123");
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            silent.setSoTimeout(10000);
            // no DNS service: nothing listens on the port
            withDnsService("http://127.0.0.1:" + freePort() + "/ipManage/getaccdns.do");
            JVLoginActivity login = tryLogin("dns8@example.com", "secret123");
            TestHosts.waitUntil(() -> login.getString(R.string.lib_error_2000).equals(ShadowToast.getTextOfLatestToast()));

            // a DNS service that takes the request and never answers: the login gives up after 30 s
            withDnsService("http://127.0.0.1:" + silent.getLocalPort() + "/ipManage/getaccdns.do");
            tap(login.findViewById(R.id.login_button));
            Socket[] held = new Socket[1];
            TestHosts.waitUntil(() -> (held[0] = silent.accept()) != null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            TestHosts.waitUntil(() -> login.getString(R.string.lib_error_2001).equals(ShadowToast.getTextOfLatestToast()));
            held[0].close();
        } finally {
            withDnsService(TestHosts.cloud().getDnsUrl());
        }
        assertFalse(TestHosts.cloud().isLoggedIn("dns8@example.com"));
    }

    private static JVLoginActivity tryLogin(String user, String password) {
        JVLoginActivity login = Robolectric.buildActivity(JVLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username_edittext)).setText(user);
        ((EditText) login.findViewById(R.id.password_edittext)).setText(password);
        tap(login.findViewById(R.id.login_button));
        return login;
    }

    /** Points the app at another DNS service and forgets the addresses it has (after any fetch under way). */
    private static void withDnsService(String url) {
        System.setProperty(DnsXmlUtils.DNS_URL_PROPERTY, url);
        synchronized (DnsXmlUtils.class) {
            DnsXmlUtils.resetDnsData();
            FileUtils.getFileFromCache(MainApplication.getInstance(), "dns.xml").delete();
        }
    }

    private static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return s.getLocalPort();
        }
    }
}
