/*
 * Serializable bean for one habit option: an id, a selection flag, a name, and a value with its
 * unit. It is the element of ResHealthHabitOptionGroup's option list. All fields are boxed or
 * reference types, so each may be null, and the accessors read and write them without checks.
 */
package com.syvovio.tty.doctor.patient;

import java.io.Serializable;

public class ResHealtHabitOption implements Serializable {

    private Integer id;
    /**
     * A Boolean rather than a boolean, so callers that unbox it must handle null separately from
     * false.
     */
    private Boolean isSelected;
    private String optionName;
    private String optionValue;
    private String optionUnit;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(Boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getOptionName() {
        return optionName;
    }

    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }

    public String getOptionValue() {
        return optionValue;
    }

    public void setOptionValue(String optionValue) {
        this.optionValue = optionValue;
    }

    public String getOptionUnit() {
        return optionUnit;
    }

    public void setOptionUnit(String optionUnit) {
        this.optionUnit = optionUnit;
    }

}
