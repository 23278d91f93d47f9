/*
 * Serializable root of the habit tree: a list of normal habits, each leading down through detail
 * habits and option groups to single options.
 */
package com.syvovio.tty.doctor.patient;

import java.io.Serializable;
import java.util.List;

public class ResHealthHabit implements Serializable {
    private List<ResHealthNormalHabit> normalHabitList;

    public List<ResHealthNormalHabit> getNormalHabitList() {
        return normalHabitList;
    }

    public void setNormalHabitList(List<ResHealthNormalHabit> normalHabitList) {
        this.normalHabitList = normalHabitList;
    }
}
