/*
 * Stand-in for the monitoring-panel host's status parameter info (stubs/): a status list whose
 * entries the parameter's value picks by index.
 */
package com.miranda.icontrol.service;

public class MTStatusInfo {
    public String name;
    public MTStatus[] status;

    public MTStatusInfo(String name, MTStatus[] status) {
        this.name = name;
        this.status = status;
    }
}
