package com.sohu.kuaizhan.wrapper.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sohu.kuaizhan.wrapper.KZApplication;
import com.sohu.kuaizhan.wrapper.R;

import org.junit.Test;

/**
 * The start command (README: mvn test -Dtest=AppLauncher), left out of the test run: starts stubs/server,
 * launches KZApplication and MainActivity against it and prints what the app shows.
 */
public class AppLauncher extends AppTestBase {
    @Test
    public void launch() throws Exception {
        // getPort reports the port actually bound, since the shared server is started on port 0
        // and the OS picks a free one.
        System.out.println("stub server: http://127.0.0.1:" + server.getPort() + "/");
        start(new Intent(Intent.ACTION_MAIN));
        KZApplication app = KZApplication.getInstance();
        // Site info arrives from the stub server on the main looper, so the home page printed
        // below is only the server's value after this wait.
        idleUntil(() -> app.getSiteName() != null);
        System.out.println("loaded url: " + shadowWeb().getLastLoadedUrl());
        System.out.println("site name: " + app.getSiteName() + ", home page now: " + app.getHomePage());
        System.out.println("toolbar title: '" + ((TextView) view(R.id.kz_sdk_toolbar_title)).getText() + "'"
                + ", left button shown: " + (view(R.id.kz_sdk_toolbar_left).getVisibility() == View.VISIBLE)
                + ", right button (native pop menu) shown: " + (view(R.id.kz_sdk_toolbar_right).getVisibility() == View.VISIBLE));
    }
}
