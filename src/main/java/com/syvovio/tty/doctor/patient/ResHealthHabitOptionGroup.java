/*
 * Serializable bean grouping the options of one detail habit together with an editType code. No
 * editType value is interpreted in this class, and both fields may be null.
 */
package com.syvovio.tty.doctor.patient;

import java.io.Serializable;
import java.util.List;

public class ResHealthHabitOptionGroup implements Serializable {

    private Integer editType;
    private List<ResHealtHabitOption> optionList;

    public Integer getEditType() {
        return editType;
    }

    public void setEditType(Integer editType) {
        this.editType = editType;
    }

    public List<ResHealtHabitOption> getOptionList() {
        return optionList;
    }

    public void setOptionList(List<ResHealtHabitOption> optionList) {
        this.optionList = optionList;
    }

}
