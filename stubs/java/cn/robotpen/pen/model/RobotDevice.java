// Stand-in for the smart-pen SDK's cn.robotpen.pen.model.RobotDevice (a connected pen). The SDK is
// not served by any registry; in the stand-in no pen is ever connected, so nothing creates one.
package cn.robotpen.pen.model;

public class RobotDevice {
    private String name;
    private String address;
    private BatteryEm batteryEm;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public BatteryEm getBatteryEm() {
        return batteryEm;
    }
}
