/*
 * Declares callbacks through which an implementer receives a list of Bluetooth devices, connect
 * and disconnect events, and anti-lost updates for transmit power, signal strength, key value,
 * snap and camera actions.
 */
package com.jalrator.nac.service.notify;

import android.bluetooth.BluetoothDevice;

import java.util.List;

public interface INFCDeviceList {
        public abstract void DeviceList(List<BluetoothDevice> devices);
	public abstract void DeviceConnect();
	public abstract void DeviceDisConnect();
        
        public abstract void antiLostServiceDiscovered();
        public abstract void antiLostTXPowerUpdated(int value);
        /**
         * Signal strength arrives as a double, while transmit power is an int.
         */
        public abstract void antiLostRSSIUpdated(double rssi_g);
        public abstract void antiLostRingKeyValueUpdated();
        public abstract void antiLostSnap();
        public abstract void antiLostOperateCamera();
    }
