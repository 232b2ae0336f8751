/*
 * Stand-in for the anti-lost tag vendor library (com.BLE.bledevice). The tag is a device, so this
 * is a plain replacement: a run puts tags in range with placeTag and then acts for them (signal,
 * power, keys, leaving range); the app's links scan, connect, read RSSI, buzz and sleep them and
 * get their answers through AntiLostCallback. BluetoothDevice objects come from the platform
 * adapter.
 */
package com.BLE.bledevice;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AntiLost {

    /** One tag as the run places it. */
    public static class Tag {
        public final String address;
        public final String name;
        private int rssi;
        private int power;
        private boolean inRange = true;
        private boolean asleep;
        private boolean buzzing;
        private AntiLost link;

        Tag(String address, String name) {
            this.address = address;
            this.name = name;
        }

        public void setRssi(int rssi) {
            this.rssi = rssi;
        }

        /** A connected tag reports its new power level. */
        public void setPower(int power) {
            this.power = power;
            if (link != null) {
                link.callback.antiLostTXPowerUpdated(power);
            }
        }

        public void pressRingKey() {
            if (link != null && link.buttonsEnabled) {
                link.callback.antiLostRingKeyValueUpdated();
            }
        }

        public void pressSnapKey() {
            if (link != null && link.buttonsEnabled) {
                link.callback.antiLostSnap();
            }
        }

        public void pressCameraKey() {
            if (link != null && link.buttonsEnabled) {
                link.callback.antiLostOperateCamera();
            }
        }

        /** The tag leaves range: a link drops and scans no longer find it. */
        public void takeOutOfRange() {
            inRange = false;
            drop();
        }

        public boolean isConnected() {
            return link != null;
        }

        public boolean isAsleep() {
            return asleep;
        }

        public boolean isBuzzing() {
            return buzzing;
        }

        private void drop() {
            if (link != null) {
                AntiLost old = link;
                link = null;
                buzzing = false;
                old.callback.antiLostDisconnected();
            }
        }
    }

    private static final Map<String, Tag> s_tags = new LinkedHashMap<String, Tag>();

    /** Puts a tag in range (again, awake) with the given signal and power level. */
    public static Tag placeTag(String address, String name, int rssi, int power) {
        Tag tag = s_tags.get(address);
        if (tag == null) {
            tag = new Tag(address, name);
            s_tags.put(address, tag);
        }
        tag.inRange = true;
        tag.asleep = false;
        tag.rssi = rssi;
        tag.power = power;
        return tag;
    }

    /** Forgets every tag, for a run that starts over. */
    public static void removeAllTags() {
        s_tags.clear();
    }

    private final AntiLostCallback callback;
    private final List<BluetoothDevice> found = new ArrayList<BluetoothDevice>();
    private Tag connected;
    private boolean buttonsEnabled;

    public AntiLost(Context context, AntiLostCallback callback) {
        this.callback = callback;
    }

    public boolean initializeAntilost() {
        return BluetoothAdapter.getDefaultAdapter() != null;
    }

    /** Finds the awake tags in range that carry this name, then reports the scan finished. */
    public void scanAntiLostBLEDevice(String name) {
        found.clear();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isEnabled()) {
            for (Tag tag : s_tags.values()) {
                if (tag.inRange && !tag.asleep && tag.name.equals(name)) {
                    found.add(adapter.getRemoteDevice(tag.address));
                }
            }
        }
        callback.scanAntiLostFinished();
    }

    public List<BluetoothDevice> getAntiLostList() {
        return found;
    }

    public void connectAntiLostBLEDevice(BluetoothDevice device) {
        Tag tag = s_tags.get(device.getAddress());
        if (tag == null || !tag.inRange || tag.asleep || tag.link != null) {
            return;
        }
        tag.link = this;
        connected = tag;
        buttonsEnabled = false;
        callback.antiLostConnected();
        callback.antiLostServiceDiscovered();
        callback.antiLostTXPowerUpdated(tag.power);
    }

    public void disconnectAntiLostBLEDevice() {
        if (connected != null && connected.link == this) {
            connected.drop();
        }
        connected = null;
    }

    public void antiLostGetRSSI() {
        if (connected != null && connected.link == this) {
            callback.antiLostRSSIUpdated(connected.rssi);
        }
    }

    public void antiLostBuzzerAlarm(boolean on) {
        if (connected != null && connected.link == this) {
            connected.buzzing = on;
        }
    }

    /** Lets the tag's keys report to this link. */
    public void antiLostEnableButtons() {
        buttonsEnabled = true;
    }

    /** The tag goes to sleep: it disconnects and answers no scan until placed again. */
    public void antiLostSetPeripheralSleep() {
        if (connected != null && connected.link == this) {
            connected.asleep = true;
            disconnectAntiLostBLEDevice();
        }
    }
}
