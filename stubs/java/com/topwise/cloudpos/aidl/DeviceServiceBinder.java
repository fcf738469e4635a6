// Stand-in for the SK210's device service (a service of the device's system that can't be had here): the binder
// it hands out on bind, with the device's camera scan manager and print manager. The start run and the tests
// register it for DeviceServiceManager's bind intent.
package com.topwise.cloudpos.aidl;

import android.os.Binder;

public class DeviceServiceBinder extends Binder {
    public final com.topwise.cloudpos.aidl.camera.a_2 camera = new com.topwise.cloudpos.aidl.camera.a_2();
    public final com.topwise.cloudpos.aidl.printer.a_2 printer = new com.topwise.cloudpos.aidl.printer.a_2();
}
