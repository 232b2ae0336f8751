/*
 * Stand-in for the anti-lost tag vendor library (com.BLE.bledevice): the tag is a device, so this
 * is a plain replacement that lets the app's monitors run. See AntiLost for how a run places tags.
 */
package com.BLE.bledevice;

/**
 * Answers of one AntiLost link, called on the thread that asked or, for tag-side events, on the
 * thread that acts for the tag.
 */
public interface AntiLostCallback {
    void antiLostBatteryUpdated(int battery);

    void antiLostConnected();

    void antiLostDisconnected();

    void antiLostOperateCamera();

    void antiLostRSSIUpdated(int rssi);

    void antiLostRingKeyValueUpdated();

    void antiLostServiceDiscovered();

    void antiLostSnap();

    void antiLostTXPowerUpdated(int txPower);

    void antiLostVerifyResult(boolean verified);

    void scanAntiLostFinished();
}
