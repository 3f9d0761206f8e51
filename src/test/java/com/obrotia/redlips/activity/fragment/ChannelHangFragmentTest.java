package com.obrotia.redlips.activity.fragment;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;

import java.net.ServerSocket;

import org.junit.Test;

/**
 * The follow feed of the channel page: when its feed cannot be loaded, it offers its retry panel.
 */
public class ChannelHangFragmentTest extends AppTestBase {

    @Test
    public void aFeedThatCannotLoadOffersRetry() throws Exception {
        signIn("13800000001");
        int closed;
        try (ServerSocket port = new ServerSocket(0)) {
            closed = port.getLocalPort();
        }
        System.setProperty("redlips.server", "http://127.0.0.1:" + closed); // the network is down
        try {
            ChannelHangFragment hang = ChannelHangFragment.getFragment();
            host(hang);
            View retry = hang.getView().findViewById(R.id.rel_network_error);
            assertTrue(waitFor(retry::isShown, 5000));
        } finally {
            System.setProperty("redlips.server", server.origin());
        }
    }
}
