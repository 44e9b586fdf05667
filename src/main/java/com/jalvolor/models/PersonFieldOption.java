/*
 * Mutable model of one field option holding an id, label and colour string, all set through
 * setters, with a getter only for the id.
 */
package com.jalvolor.models;

public class PersonFieldOption {

    private String color;

    private int id;

    private String label;

    public int getId() {
        return id;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return "PersonFieldOption{" +
                "id=" + id +
                ", label='" + label + '\'' +
                ", color='" + color + '\'' +
                '}';
    }
}
