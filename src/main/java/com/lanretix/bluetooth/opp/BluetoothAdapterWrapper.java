/*
 * Wraps the device's default Bluetooth adapter, taken once at construction, so callers get false
 * or null instead of a crash when no adapter exists. Loading this class first checks that the
 * adapter class is present.
 */
package com.lanretix.bluetooth.opp;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.Set;

/**
 * BluetoothAdapterのラッパークラス。
 */
public class BluetoothAdapterWrapper {
    private BluetoothAdapter btAdapter;

    static {
        try {
            // BluetoothAdapterクラスが存在しない機器ではここで例外となり、
            // クラスの利用可否を判定できる。
            Class.forName("android.bluetooth.BluetoothAdapter");
        } catch (Exception e) {
            // A missing class becomes an unchecked error, so this class fails to load.
            throw new RuntimeException(e);
        }
    }

    public static BluetoothAdapter getDefaultAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    public BluetoothAdapterWrapper() {
        btAdapter = BluetoothAdapterWrapper.getDefaultAdapter();
    }

    /**
     * The empty body still loads this class and runs the static check.
     */
    public static void checkAvailable() {
    }

    public boolean isEnabled() {
        if (btAdapter == null) return false;
        return btAdapter.isEnabled();
    }

    public Set<BluetoothDevice> getBondedDevices() {
        // Null means no adapter, not an empty bonded list.
        if (btAdapter == null) return null;
        return btAdapter.getBondedDevices();
    }
}
