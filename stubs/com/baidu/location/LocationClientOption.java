/*
 * Stand-in for Baidu location (com.baidu.location), which is not served: it hands on to the
 * platform's LocationManager.
 */
package com.baidu.location;

/** Of the options, this stand-in uses the scan span; fixes keep the platform's coordinates. */
public class LocationClientOption {
    public enum LocationMode {
        Battery_Saving
    }

    int scanSpan;

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
    }
}
