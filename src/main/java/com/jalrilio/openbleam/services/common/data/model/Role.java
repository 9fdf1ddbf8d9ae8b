/*
 * Pairs a role name with its privilege list; the list passed in is held as the same reference, so
 * later outside changes to it show through getPrivileges.
 */
package com.jalrilio.openbleam.services.common.data.model;

import com.jalrilio.openbleam.common.security.data.PrivilegeEnum;

import java.util.List;

public class Role {

    private String name;
    private List<PrivilegeEnum> privileges;

    public Role(String name, List<PrivilegeEnum> privileges) {
        this.name = name;
        this.privileges = privileges;
    }

    public String getName() {
        return name;
    }

    public List<PrivilegeEnum> getPrivileges() {
        return privileges;
    }
}
