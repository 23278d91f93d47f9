/*
 * Extends IdNameItem with one int typeId behind a getter and setter.
 */
package com.syvovio.tty.doctor.medicationadvice;

public final class MedicationTypeItem extends IdNameItem {

    private int typeId;

    public final int getTypeId() {
        return typeId;
    }

    public final void setTypeId(int typeId) {
        this.typeId = typeId;
    }
}
