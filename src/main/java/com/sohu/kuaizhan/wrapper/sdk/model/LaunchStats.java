/*
 * Gson-parsed reply of stats/launch; StatisticsHelper logs its launches number.
 */
package com.sohu.kuaizhan.wrapper.sdk.model;

public class LaunchStats {
    public int launches;
}
