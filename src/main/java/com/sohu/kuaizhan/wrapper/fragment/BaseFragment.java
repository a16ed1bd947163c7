/*
 * Helpers for fragments that start another activity by class through the hosting activity; the
 * finishing variants then close that host, and one also carries an ad Intent's data string over as
 * an extra.
 */
package com.sohu.kuaizhan.wrapper.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.sohu.kuaizhan.wrapper.Constants;

public class BaseFragment extends Fragment{
    public void goActivity(Class<?> clazz){
        // getActivity() returns null once the fragment is detached, so these helpers are meant to
        // run only while it is attached.
        Intent intent = new Intent(getActivity(),clazz);
        getActivity().startActivity(intent);
    }
    public void goActivityAndFinish(Class<?> clazz){
        Intent intent = new Intent(this.getActivity(),clazz);
        this.getActivity().startActivity(intent);
        this.getActivity().finish();
    }
    public void goActivityAndFinish(Class<?> clazz,Intent adIntent){
        Intent intent = new Intent(this.getActivity(),clazz);
        // The ad's url (the ad Intent's data) goes under EXTRA_AD_URL, which MainActivity reads as a string.
        intent.putExtra(Constants.EXTRA_AD_URL,adIntent.getDataString());
        this.getActivity().startActivity(intent);
        this.getActivity().finish();
    }
}
