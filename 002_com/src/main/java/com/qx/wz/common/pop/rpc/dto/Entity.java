package com.qx.wz.common.pop.rpc.dto;

import java.io.Serializable;
import java.util.Map;

/** A stored object of the POP API: its id and attributes. */
public class Entity implements Serializable {
    private Long id;
    private Map<String, Object> attributes;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, Object> attributes) {
        this.attributes = attributes;
    }
}
