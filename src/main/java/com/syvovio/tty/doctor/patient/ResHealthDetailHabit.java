/*
 * Serializable bean for one detailed habit: a code, a display name and its option groups. It is an
 * element of ResHealthNormalHabit's detail list.
 */
package com.syvovio.tty.doctor.patient;

import java.io.Serializable;
import java.util.List;

public class ResHealthDetailHabit implements Serializable {

    private String habitCode;
    private String habitName;
    /**
     * The getter and setter hand over the same list object, so a change made through either is
     * seen by the bean.
     */
    private List<ResHealthHabitOptionGroup> groupList;

    public String getHabitCode() {
        return habitCode;
    }

    public void setHabitCode(String habitCode) {
        this.habitCode = habitCode;
    }

    public String getHabitName() {
        return habitName;
    }

    public void setHabitName(String habitName) {
        this.habitName = habitName;
    }

    public List<ResHealthHabitOptionGroup> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<ResHealthHabitOptionGroup> groupList) {
        this.groupList = groupList;
    }

}
