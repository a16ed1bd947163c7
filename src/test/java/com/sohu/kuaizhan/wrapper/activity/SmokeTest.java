package com.sohu.kuaizhan.wrapper.activity;

import android.content.Intent;
import android.widget.TextView;

import com.sohu.kuaizhan.wrapper.KZApplication;
import com.sohu.kuaizhan.wrapper.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SmokeTest extends AppTestBase {
    @Test
    public void startsAndSetsTitle() throws Exception {
        start(new Intent());
        System.out.println("URL " + shadowWeb().getLastLoadedUrl());
        idleUntil(() -> KZApplication.getInstance().getSiteName() != null);
        String id = exec("setActionBarTitle", "Hello");
        assertEquals("Hello", ((TextView) view(R.id.kz_sdk_toolbar_title)).getText().toString());
        System.out.println("MSG " + pageMessages());
    }
}
