/*
 * A plain holder of eleven string values (heat, filter, pm25, outside, CO2, xfmode, humidity,
 * power, inside, xflock and speed), each with a getter and setter.
 */
package com.dratelor.xiaowei.mydevice.model;

public class NewWindInfo_Model {
    /**
     * Every field starts null and stays null until its setter runs, so readers must allow for
     * null.
     */
    private String heat;
    private String filter;
    private String pm25;
    private String outside;
    private String CO2;
    private String xfmode;
    private String humidity;
    private String power;
    private String inside;
    private String xflock;
    private String speed;

    /**
     * Setters store the string unchanged with no trimming, parsing or range check, so readings
     * such as pm25 or humidity keep whatever text form the caller passes.
     */
    public void setHeat(String heat) {
        this.heat = heat;
    }

    public String getHeat() {
        return heat;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public String getFilter() {
        return filter;
    }

    public void setPm25(String pm25) {
        this.pm25 = pm25;
    }

    public String getPm25() {
        return pm25;
    }

    public void setOutside(String outside) {
        this.outside = outside;
    }

    public String getOutside() {
        return outside;
    }

    /**
     * This pair keeps the field's capitalised name, so the accessors are getCO2 and setCO2.
     */
    public void setCO2(String CO2) {
        this.CO2 = CO2;
    }

    public String getCO2() {
        return CO2;
    }

    public void setXfmode(String xfmode) {
        this.xfmode = xfmode;
    }

    public String getXfmode() {
        return xfmode;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public String getHumidity() {
        return humidity;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getPower() {
        return power;
    }

    public void setInside(String inside) {
        this.inside = inside;
    }

    public String getInside() {
        return inside;
    }

    public void setXflock(String xflock) {
        this.xflock = xflock;
    }

    public String getXflock() {
        return xflock;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getSpeed() {
        return speed;
    }
}
