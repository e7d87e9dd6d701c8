// Stand-in for the smart-pen SDK's battery level type (cn.robotpen.pen.model): the level in percent.
package cn.robotpen.pen.model;

public class BatteryEm {
    public int value;
}
