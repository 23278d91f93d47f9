/*
 * Serializable holder for a list of ResHealthNormalHabit entries.
 */
package com.syvovio.tty.doctor.patient;

import java.io.Serializable;
import java.util.List;

public class LivingHabitEntity implements Serializable{
    private List<ResHealthNormalHabit> normalHabitList;

    public List<ResHealthNormalHabit> getNormalHabitList() {
        return normalHabitList;
    }

    public void setNormalHabitList(List<ResHealthNormalHabit> normalHabitList) {
        this.normalHabitList = normalHabitList;
    }

}
