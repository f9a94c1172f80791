/*
 * Stand-in for the monitoring-panel host's status entry (stubs/): a name and a status level. The
 * texts beside them describe the status to the real host; this stand-in does not use them.
 */
package com.miranda.icontrol.service;

public class MTStatus {
    public String name;
    public int status;

    public MTStatus(String name, int status, String description) {
        this(name, name, description, status);
    }

    public MTStatus(String name, String shortName, String description, int status) {
        this.name = name;
        this.status = status;
    }

    @Override
    public String toString() {
        return name + " (" + status + ")";
    }
}
