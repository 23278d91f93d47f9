/*
 * Serializable bean for one top-level habit category: an id, a name, a haveRecord flag and the
 * detail habits under it. It is the element type of ResHealthHabit's list and holds
 * ResHealthDetailHabit entries, which in turn hold option groups and options.
 */
package com.syvovio.tty.doctor.patient;

import java.io.Serializable;
import java.util.List;

public class ResHealthNormalHabit implements Serializable {

    /**
     * A Boolean, so an unset value stays null and is distinct from false. Unboxing it without a
     * check would throw on null.
     */
    private Boolean haveRecord;
    private String normalHabitName;
    private Integer normalHabitId;
    private List<ResHealthDetailHabit> detailHabitList;

    public Boolean getHaveRecord() {
        return haveRecord;
    }

    public void setHaveRecord(Boolean haveRecord) {
        this.haveRecord = haveRecord;
    }

    public String getNormalHabitName() {
        return normalHabitName;
    }

    public void setNormalHabitName(String normalHabitName) {
        this.normalHabitName = normalHabitName;
    }

    public Integer getNormalHabitId() {
        return normalHabitId;
    }

    public void setNormalHabitId(Integer normalHabitId) {
        this.normalHabitId = normalHabitId;
    }

    public List<ResHealthDetailHabit> getDetailHabitList() {
        return detailHabitList;
    }

    public void setDetailHabitList(List<ResHealthDetailHabit> detailHabitList) {
        this.detailHabitList = detailHabitList;
    }

}
