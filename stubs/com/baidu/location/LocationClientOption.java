/*
 * Stand-in for Baidu location (com.baidu.location), which is not served: it hands on to the
 * platform's LocationManager.
 */
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Battery_Saving
    }

    LocationMode mode = LocationMode.Battery_Saving;
    String coorType;
    int scanSpan;
    boolean needAddress;

    public void setLocationMode(LocationMode mode) {
        this.mode = mode;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
