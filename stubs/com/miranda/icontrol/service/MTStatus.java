/*
 * Stand-in for the monitoring-panel host's status entry (stubs/): a name, a description and a
 * status level.
 */
package com.miranda.icontrol.service;

public class MTStatus {
    public String name;
    public String shortName;
    public String description;
    public int status;

    public MTStatus(String name, int status, String description) {
        this(name, name, description, status);
    }

    public MTStatus(String name, String shortName, String description, int status) {
        this.name = name;
        this.shortName = shortName;
        this.description = description;
        this.status = status;
    }

    @Override
    public String toString() {
        return name + " (" + status + ")";
    }
}
