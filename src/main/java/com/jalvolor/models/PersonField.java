/*
 * Mutable model of a person field whose option list is created lazily on first use.
 */
package com.jalvolor.models;

import java.util.ArrayList;
import java.util.List;

public class PersonField {

    private int id;

    private String key;

    private String name;

    private List<PersonFieldOption> options;

    public void addOption(PersonFieldOption option) {
        getOptions().add(option);
    }

    /**
     * Returns the live list, creating it on first call, so callers' changes alter this field;
     * toString prints null if it was never called.
     */
    public List<PersonFieldOption> getOptions() {
        if (options == null) {
            options = new ArrayList<>();
        }
        return options;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        return "PersonField{" +
                "id=" + id +
                ", key='" + key + '\'' +
                ", name='" + name + '\'' +
                ", options=" + options +
                '}';
    }
}
