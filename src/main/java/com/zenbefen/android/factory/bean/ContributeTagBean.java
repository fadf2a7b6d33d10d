package com.zenbefen.android.factory.bean;

/**
 * A category of tip-offs: its id (sent as sort_id) and its name.
 */
public class ContributeTagBean {
    private final String dataId;
    private final String name;

    public ContributeTagBean(String dataId, String name) {
        this.dataId = dataId;
        this.name = name;
    }

    public String getDataId() {
        return dataId;
    }

    public String getName() {
        return name;
    }
}
